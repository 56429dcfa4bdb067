/*
 * Stand-in for db4o's ObjectContainer (not served): an open database; the project calls none of
 * its members.
 */
package com.db4o;

public interface ObjectContainer {
}
