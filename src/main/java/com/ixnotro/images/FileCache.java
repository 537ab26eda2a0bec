/*
 * Maps each url to a file named by the url's hash code in one cache folder, which is created on
 * construction; clear empties that folder.
 */
package com.ixnotro.images;

import android.content.Context;

import com.ixnotro.utils.IConstants;

import java.io.File;

/**
 * Downloaded icons, one file per url, in the IConstants.IMAGE_CACHE_DIR_NAME cache folder.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), IConstants.IMAGE_CACHE_DIR_NAME);
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		// listFiles gives null if the folder can't be read, and then there is nothing to delete.
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
