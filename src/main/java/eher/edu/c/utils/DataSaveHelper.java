/*
 * Stores and loads Serializable objects as files named by key in the app's internal files
 * directory. That directory is resolved on first use and then cached, and reading and writing go
 * through ObjectUtil.
 */
package eher.edu.c.utils;

import eher.edu.c.base.MyApplication;

import java.io.File;
import java.io.Serializable;

public class DataSaveHelper {

	private static String savePath = null;
	
	public static String getSavePath() {
		if (savePath == null) {
			savePath = MyApplication.getInstance().getFilesDir().getAbsolutePath();
		}
		
		return savePath;
	}
	
	public static void saveObject(String key, Serializable obj) {
		ObjectUtil.writeObject(obj, key, getSavePath());
	}
	
	public static <T> T getSaveObject(String key) {
		return ObjectUtil.readObject(key, getSavePath());
	}
	
	public static void removeObject(String key) {
		File file = new File(getSavePath(), key);
		file.delete();
	}
}
