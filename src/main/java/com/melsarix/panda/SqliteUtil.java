/*
 * Copies a bundled SQLite file from assets (db/zuma_db.sqlite) into the app's database path on
 * first use and does nothing if the file already exists.
 */
package com.melsarix.panda;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SqliteUtil {
	
	private static final String TAG = "SqliteUtil";
	
	public static void copySqlite() {
		
		String PARENT_PATH = "db/";
		String DB_NAME = "zuma_db.sqlite";
		// Needs NinjaPanda's context to be set, so this must run after the activity is created.
		Context context = NinjaPanda.getContext();
		
		File f = context.getDatabasePath(DB_NAME);
		Log.e(TAG,f.getAbsolutePath());
		// Creates the parent folder so that FileOutputStream can create the file.
		f.getParentFile().mkdirs();
		if (!f.exists()) {
			
		InputStream is = null;
			FileOutputStream fos = null;
			
			try {
				is = context.getAssets().open(PARENT_PATH + DB_NAME);
				// copy the bundled asset database into the database path
				fos = new FileOutputStream(f);
				// Copies in 4 KB chunks, writing only the bytes read; a 10,000-byte file goes as
				// 4096, 4096 and 1808 bytes.
				byte[] buffer = new byte[1024 * 4];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
				is.close();
				Log.e(TAG,"copy db successful!");
			} catch (IOException e) {
				e.printStackTrace();
				// Close both streams and drop a partial copy, so that the next start copies again.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e1) {
				}
				f.delete();
			}
			
		}
	}

}
