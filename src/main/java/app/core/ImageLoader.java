package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.fileio.FileTask;
import app.restaurant.core.IconKind;
import app.ui.Bitmap2;

import base.classpath.ClasspathLocator;

import lib.base.util.IconColor;
import lib.base.util.Metrics;
import lib.common.util.IconSet;
import onyx.util.IconRepository;

import java.io.IOException;
import java.io.InputStream;
import lib.common.util.BoxSpec;

/**
 * Loads the program's images: from a file URL, or from a "res:" resource on the class path.
 */
public class ImageLoader {

	/**
	 * Null when the image is missing or can't be decoded. With optimize the image is decoded
	 * with 16-bit colour, which halves its memory (for low-end devices).
	 */
	public static Bitmap2 load(String path, boolean optimize) {
		// A null path gives null instead of throwing.
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (optimize) {
			// RGB_565 has no alpha channel, so transparent parts come out opaque.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		Bitmap bitmap = null;
		if (path.startsWith("res:")) {
			// A resource missing from the class path gives null, so no image.
			InputStream in = ClasspathLocator.openStream(path);
			if (in != null) {
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					try {
						// A failed close is ignored; the image is already decoded by then.
						in.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			// A missing file gives null rather than an exception.
			byte[] data = FileTask.exists(path) ? FileTask.readBytes(path) : null;
			if (data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
		}
		// BitmapFactory returns null for data it can't decode, which gives null here.
		return bitmap != null ? new Bitmap2(bitmap) : null;
	}

	// ---- icons of the themed icon sets

	/** The kinds of images loaded by name. */
	public enum Type {
		ICON
	}

	/** An icon by name (the statistics' icons). */
	public static Bitmap2 load(Type type, app.restaurant.core.ImageSize size, String name) {
		return IconRepository.getInstance().getIcon("statistics", IconKind.ITEM, name);
	}

	/** The icon sets and sizes of the program's look. */
	public static class IconTheme {
		public final Metrics metrics = new Metrics();
		public final IconSet statusIcons = new IconSet("status");
		public final IconSet listIcons = new IconSet("list");
		public final IconSet menuIcons = new IconSet("menu");
	}

	/**
	 * One theme shared by the whole program, created when the class loads.
	 */
	public static final IconTheme theme = new IconTheme();

	/** The icon of the set in the colour (IconColor); the tree holds no icon art (a placeholder). */
	public static Bitmap2 getIcon(IconSet set, int color, String name) {
		return IconRepository.getInstance().getIcon(set.name, IconKind.ITEM, name);
	}

	/** An image of the program by name. */
	public static Bitmap2 getImage(String name) {
		return IconRepository.getInstance().getIcon("images", IconKind.ITEM, name);
	}

	/** The icon of a folder of the map tree: with sub-folders, routed, moved or in tabs. */
	public static Bitmap2 getFolderIcon(boolean hasChildren, boolean routed, boolean moved, boolean tabbed) {
		return IconRepository.getInstance().getIcon("folders", IconKind.ITEM, hasChildren ? "folder_full" : "folder");
	}

	/** The icon of the set fitted into the box. */
	public static Bitmap2 load(BoxSpec box, IconSet set, String name) {
		// The box's width and height size the set before the name is looked up.
		return getIcon(set.sized(box.width, box.height), IconColor.DEFAULT, name);
	}
}
