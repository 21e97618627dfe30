package app.fileio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

/**
 * The stream of one entry of an archive, read up to a limit; an entry that was not found is
 * missing and reads as empty.
 */
public class ArchiveFile extends FilterInputStream {

	private long remaining;
	private final long size;

	/** limit -1 reads to the end; in null marks a missing entry. */
	public ArchiveFile(InputStream in, long limit) {
		super(in);
		this.remaining = limit;
		this.size = limit;
	}

	/** Returns the stream cut after limit bytes, or the stream itself for limit -1. */
	public static InputStream limited(InputStream in, int limit) {
		return limit < 0 ? in : new ArchiveFile(in, limit);
	}

	public boolean isMissing() {
		return in == null;
	}

	@Override
	public int read() throws IOException {
		// Goes through read(byte[]) so the limit and the missing case apply to single bytes too.
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// A missing entry reads as empty, and so does one whose limit is used up.
		if (in == null || remaining == 0) {
			return -1;
		}
		// Clamps the read to what the limit leaves; remaining stays -1 for an unlimited stream.
		if (remaining > 0 && len > remaining) {
			len = (int) remaining;
		}
		int n = in.read(b, off, len);
		// Only a limited stream counts down, so -1 never reaches 0.
		if (n > 0 && remaining > 0) {
			remaining -= n;
		}
		return n;
	}

	@SneakyThrows
	@Override
	public void close() {
		if (in != null) {
			in.close();
		}
	}

	/** The entry's size in bytes, -1 when it is not known. */
	public long getSize() {
		return size;
	}
}
