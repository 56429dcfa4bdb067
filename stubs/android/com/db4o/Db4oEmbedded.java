/*
 * Stand-in for db4o's Db4oEmbedded (com.db4o, not served): openFile opens the database file,
 * creating it when it is missing.
 */
package com.db4o;

import java.io.File;
import java.io.IOException;

public class Db4oEmbedded {

	public static ObjectContainer openFile(String path) {
		File file = new File(path);
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			throw new IllegalStateException("cannot open " + path, e);
		}
		return new ObjectContainer() {
		};
	}
}
