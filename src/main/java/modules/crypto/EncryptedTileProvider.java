package modules.crypto;

import java.io.IOException;

import platform.common.files.IZipFileProvider;

/**
 * Reads the tiles of an encrypted map (encryption modes 1, 3 and 4). This tree holds no decoder
 * for them, so every tile fails to load and the map shows its error tiles.
 */
public class EncryptedTileProvider implements IZipFileProvider {
	/**
	 * Kept to name the mode in the error of each read.
	 */
	private final int mode;

	/** The key data a map's tiles are loaded with: the mode, content key, key id and remote number. */
	public static class KeyInfo {
		public final int mode;
		public final byte[] key;
		public final int keyId;
		public final int remoteNr;

		public KeyInfo(int mode, byte[] key, int keyId, int remoteNr) {
			this.mode = mode;
			this.key = key;
			this.keyId = keyId;
			this.remoteNr = remoteNr;
		}
	}

	public EncryptedTileProvider(int mode, byte[] key, int keyId, int remoteNr, KeyInfo keyInfo) {
		this.mode = mode;
	}

	@Override
	public byte[] readTile(String path) throws IOException {
		// Every read fails whatever the path; the message names the mode and the path, so a
		// failing map can be found.
		throw new IOException("No decoder for encryption mode " + mode + ": " + path);
	}
}
