package com.ixnotro.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ixnotro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads app icons from the network through the FileCache.
 */
public class ImageLoader {

	private FileCache fileCache;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	/**
	 * Shows the stub while the icon loads on a background thread, then the icon. A view that was
	 * given another url in the meantime keeps that one.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		// The tag records the url this view wants now; the posted callback compares against it.
		imageView.setTag(url);
		imageView.setImageResource(R.drawable.adc_stub);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap != null) {
					// Views may only be touched on the UI thread, hence post rather than a direct
					// set.
					imageView.post(new Runnable() {
						@Override
						public void run() {
							// A later DisplayImage call changed the tag, so this older bitmap is
							// dropped.
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Reads the icon from the cache, downloading it there first when missing. Null on failure.
	 */
	public Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		try {
			// An existing file is decoded with no age check.
			if (!f.exists()) {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.close();
				is.close();
			}
			return BitmapFactory.decodeFile(f.getAbsolutePath());
		} catch (Exception e) {
			// Removes a partly written download so the next call fetches it again.
			f.delete();
			return null;
		}
	}
}
