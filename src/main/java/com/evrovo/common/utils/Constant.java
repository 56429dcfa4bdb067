/*
 * Shared string flags and integer result codes, where 0 means success and -1 a network failure.
 */
package com.evrovo.common.utils;

public interface Constant
{
  public static final String NO = "NO";
  public static final int FAILED = 1;
  public static final int INTERNET_FAILED = -1;
  public static final int SUCCESS = 0;
  public static final String YES = "YES";
}
