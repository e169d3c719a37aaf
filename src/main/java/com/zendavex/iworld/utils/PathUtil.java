/*
 * Resolves folders under external storage and creates the app folder on every call. It also offers
 * a copy that overwrites an existing file and a sweep that empties the records folder.
 */
package com.zendavex.iworld.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's folders on external storage. Photos are kept in the app folder, and training records in
 * its TrainingRecords folder.
 */
public class PathUtil {
	private static final String APP_DIR = "iWorld";
	private static final String RECORDS_DIR = "TrainingRecords";

	public static File getExternalPath() {
		return Environment.getExternalStorageDirectory();
	}

	/** The app's own folder, made when missing. */
	public static File getAppDirPath() {
		File dir = new File(getExternalPath(), APP_DIR);
		// The result of mkdirs is not checked; a folder that already exists just returns false.
		dir.mkdirs();
		return dir;
	}

	/** Copies the file into the folder under its own name, making the folder when missing. */
	public static void copy(File file, File folder) throws IOException {
		folder.mkdirs();
		// A file of the same name already in the folder is overwritten.
		Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void clearTrainingRecords() {
		File[] records = new File(getAppDirPath(), RECORDS_DIR).listFiles();
		// listFiles gives null when the records folder doesn't exist, which leaves nothing to
		// delete.
		if (records != null) {
			for (File record : records) {
				record.delete();
			}
		}
	}
}
