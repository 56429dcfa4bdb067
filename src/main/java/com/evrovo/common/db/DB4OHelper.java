/*
 * Keeps a single db4o ObjectContainer for the whole process. The first call opens the file under
 * the app's files directory, and later calls return that same container whatever context or dbName
 * they pass.
 */
package com.evrovo.common.db;

import android.content.Context;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;

public class DB4OHelper
{
  private static ObjectContainer instance = null;

  private DB4OHelper()
  {
  }

  public static synchronized ObjectContainer getObjectContainer(Context context, String dbName)
  {
    String databasePath = context.getFilesDir().getAbsolutePath() + "/" + dbName;
    if (instance == null)
      instance = Db4oEmbedded.openFile(databasePath);
    return instance;
  }
}
