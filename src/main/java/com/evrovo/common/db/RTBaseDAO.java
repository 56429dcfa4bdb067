/*
 * Abstract data-access contract: delete, insert, query by condition, update an old object to a new
 * one, and drop its table.
 */
package com.evrovo.common.db;

import java.util.ArrayList;

public abstract class RTBaseDAO
{
  public abstract void delete(Object object);

  public abstract String dropTable();

  public abstract void insert(Object object);

  public abstract ArrayList<?> query(Object condition);

  public abstract void update(Object oldObject, Object newObject);
}
