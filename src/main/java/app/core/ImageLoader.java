package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.fileio.FileTask;
import app.ui.Bitmap2;

import base.classpath.ClasspathLocator;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the program's images: from a file URL, or from a "res:" resource on the class path.
 */
public class ImageLoader {

	/**
	 * Null when the image is missing or can't be decoded. With optimize the image is decoded
	 * with 16-bit colour, which halves its memory (for low-end devices).
	 */
	public static Bitmap2 load(String path, boolean optimize) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (optimize) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		Bitmap bitmap = null;
		if (path.startsWith("res:")) {
			InputStream in = ClasspathLocator.openStream(path);
			if (in != null) {
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			byte[] data = FileTask.exists(path) ? FileTask.readBytes(path) : null;
			if (data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
		}
		return bitmap != null ? new Bitmap2(bitmap) : null;
	}
}
