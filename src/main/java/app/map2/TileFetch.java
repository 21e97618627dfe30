package app.map2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import app.fileio.FileTask;
import app.restaurant.core.AppLog;
import app.ui.Bitmap2;
import fendelor.map.descriptor.MapDescriptor;
import modules.crypto.EncryptedTileProvider;
import platform.base.fileio.FileLoadException;
import platform.common.files.IZipFileProvider;

/**
 * Loads one tile image of a map: from its tile folder or ".pk" archive, through the map's tile
 * provider (plain or encrypted). The tile engine counts columns and rows from 1 (0 is the margin
 * before the map); the map's tile files count from 0.
 */
public class TileFetch {
	private final MapDescriptor descriptor;
	private final String path;
	private byte[] data;
	private int status;

	private TileFetch(MapDescriptor descriptor, String path) {
		this.descriptor = descriptor;
		this.path = path;
	}

	public static TileFetch create(MapDescriptor descriptor, int col, int row) {
		// The engine counts from 1 and the tile files from 0: engine column 1, row 1 is file (0,
		// 0).
		return new TileFetch(descriptor, descriptor.getTileUrl(col - 1, row - 1));
	}

	/**
	 * Reads the tile's bytes: status 200 when read, 404 when the map has no such tile, 500 when it
	 * cannot be read. A map whose tile folder or archive is gone throws, as does a thread told to
	 * stop.
	 */
	public void load(EncryptedTileProvider.KeyInfo keyInfo, boolean checkload) throws FileLoadException, InterruptedException {
		// Thread.interrupted clears the flag, so the stop is reported once, by this exception.
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		String folder = descriptor.getCachedPath(true);
		// A missing tile folder or archive fails the whole map instead of giving a 404 for one
		// tile.
		if (!FileTask.exists(folder)) {
			throw new FileLoadException("Map files missing: " + folder);
		}
		IZipFileProvider provider = descriptor.createTileProvider(keyInfo);
		try {
			data = provider == null ? null : provider.readTile(path);
			// No provider gives 500. A provider that has no such tile returns null, which gives
			// 404.
			status = provider == null ? 500 : data == null ? 404 : 200;
		} catch (IOException e) {
			AppLog.warn("Tile " + path + ": " + e.getMessage());
			// A read error is logged and reported as 500, not thrown.
			status = 500;
		}
	}

	public boolean isReady() {
		// Only true while bytes are held; release makes it false.
		return data != null;
	}

	public int statusCode() {
		return status;
	}

	/** The tile's image; throws when its bytes are no image. */
	public Bitmap2 result() throws IOException {
		// Call only when ready: data must hold the tile's bytes.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new IOException("No image: " + path);
		}
		return new Bitmap2(bitmap);
	}

	public void release() {
		data = null;
	}
}
