package app.connection.file;

import app.fileio.Seekable;

import java.io.DataInput;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An InputStream and DataInput that reads from a java.io.RandomAccessFile and supports seeking and mark/reset.
 */
class RandomAccessStream extends FilterInputStream implements DataInput, Seekable
{
	/**
	 * All reads, seeks and marks go straight to this file; the wrapped FilterInputStream source is
	 * null and never used.
	 */
	private RandomAccessFile file;
	private long markPosition;

	public RandomAccessStream(RandomAccessFile file)
	{
		// must be here to avoid
		// "The constructor FilterInputStream is undefined "
		super(null);

		this.file = file;
	}

	/**
	 * Returns the number of available bytes. This method is not synchronized.
	 */
	@Override
	public int available() throws IOException
	{
		// Cast to int; files more than Integer.MAX_VALUE bytes past the pointer overflow to a
		// wrong value.
		return (int) (this.file.length() - this.file.getFilePointer());
	}

	/**
	 * Closes this random access file stream and releases any system resources associated with the stream. A closed random access file cannot perform input or output operations and cannot be reopened.
	 */
	@Override
	public void close() throws IOException
	{
		this.file.close();
	}

	/**
	 * Sets the file-pointer offset, measured from the beginning of this file, at which the next read or write occurs.
	 */
	@Override
	public void seek(long position)
	{
		try
		{
			// seek declares no checked exception in Seekable, so IOException is rethrown
			// unchecked.
			this.file.seek(position);
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Marks the current position in this input stream.
	 */
	@Override
	public void mark(int readAheadLimit)
	{
		try
		{
			// readAheadLimit is ignored; reset can return to the mark any distance back.
			this.markPosition = this.file.getFilePointer();
		}
		catch (IOException e)
		{
			// A failed pointer query makes reset go to the start of the file.
			this.markPosition = 0;
		}
	}

	/**
	 * Reads the next byte of data from this input stream.(blocking method)
	 */
	@Override
	public int read() throws IOException
	{
		return this.file.read();
	}

	/**
	 * Reads a boolean from this file. This method reads a single byte from the file, starting at the current file pointer. A value of 0 represents false. Any other value represents true. This method blocks until the byte is read, the end of the stream is detected, or an exception is thrown.
	 */
	@Override
	public boolean readBoolean() throws IOException
	{
		return this.file.readBoolean();
	}

	/**
	 * Reads a signed eight-bit value from this file. This method reads a byte from the file, starting from the current file pointer. If the byte read is b, where 0 <= b <= 255, then the result is: (byte)(b) This method blocks until the byte is read, the end of the stream is detected, or an exception is thrown.
	 */
	@Override
	public byte readByte() throws IOException
	{
		return this.file.readByte();
	}

	/**
	 * Reads a Unicode character from this file. This method reads two bytes from the file, starting at the current file pointer. If the bytes read, in order, are b1 and b2, where 0 <= b1, b2 <= 255, then the result is equal to: (char)((b1 << 8) | b2) This method blocks until the two bytes are read, the end of the stream is detected, or an exception is thrown.
	 */
	@Override
	public char readChar() throws IOException
	{
		return this.file.readChar();
	}

	/**
	 * Reads a double from this file. This method reads a long value, starting at the current file pointer, as if by the readLong method and then converts that long to a double using the longBitsToDouble method in the class Double. This method blocks until the eight bytes are read, the end of the stream is detected, or an exception is thrown.
	 */
	@Override
	public double readDouble() throws IOException
	{
		return this.file.readDouble();
	}

	/**
	 * Reads a float from this file. This method reads an int value, starting at the current file pointer, as if by the readInt method and then converts that int to a float using the intBitsToFloat method in the classFloat. This method blocks until the four bytes are read, the end of the stream is detected, or an exception is thrown.
	 */
	@Override
	public float readFloat() throws IOException
	{
		return this.file.readFloat();
	}

	/**
	 * Reads bytes from this file into the byte array, starting at the current file pointer. This method reads repeatedly from the file until the requested number of bytes are read. This method blocks until the requested number of bytes are read, the end of the stream is detected, or an exception is thrown.
	 */
	@Override
	public void readFully(byte[] b) throws IOException
	{
		this.file.readFully(b);
	}

	/**
	 * Reads a signed 32-bit integer from this file, starting at the current file pointer.
	 */
	@Override
	public int readInt() throws IOException
	{
		return this.file.readInt();
	}

	/**
	 * Reads the next line of text from this file. This method successively reads bytes from the file, starting at the current file pointer, until it reaches a line terminator or the end of the file. Each byte is converted into a character by taking the byte's value for the lower eight bits of the character and setting the high eight bits of the character to zero. This method
	 * does not, therefore, support the full Unicode character set. A line of text is terminated by a carriage-return character ('\r'), a newline character ('\n'), a carriage-return character immediately followed by a newline character, or the end of the file. Line-terminating characters are discarded and are not included as part of the
	 * string returned. This method blocks until a newline character is read, a carriage return and the byte following it are read (which may block), or the end of the file is reached, whichever comes first.
	 */
	@Override
	public String readLine() throws IOException
	{
		return this.file.readLine();
	}

	/**
	 * Reads a signed 64-bit value from this file. This method reads eight bytes from the file, starting at the current file pointer. If the bytes read, in order, are b1, b2, b3, b4, b5, b6, b7, and b8, where: 0 <= b1, b2, b3, b4, b5, b6, b7, b8 <=255, then the result is equal to: ((long)b1 << 56) + ((long)b2 << 48) + ((long)b3 << 40) + ((long)b4 << 32) + ((long)b5
	 * << 24) + ((long)b6 << 16) + ((long)b7 << 8) + (long)b8 This method blocks until the eight bytes are read, the end of the stream is detected, or an exception is thrown.
	 */
	@Override
	public long readLong() throws IOException
	{
		return this.file.readLong();
	}

	/**
	 * Reads a signed 16-bit value from this file. This method reads two bytes from the file, starting at the current file pointer. If the two bytes read, in order, are b1 and b2, where each of the two values is between 0 and 255, inclusive, then the result is equal to: (short)((b1 << 8) | b2) This method blocks until the two bytes are read, the end of the stream is
	 * detected, or an exception is thrown.
	 */
	@Override
	public short readShort() throws IOException
	{
		return this.file.readShort();
	}

	/**
	 * Reads a string-encoded value from this file.
	 */
	@Override
	public final String readUTF() throws IOException
	{
		return this.file.readUTF();
	}

	/**
	 * Reads an unsigned eight-bit number from this file. This method reads a byte from this file, starting at the current file pointer, and returns that byte. This method blocks until the byte is read, the end of the stream is detected, or an exception is thrown.
	 */
	@Override
	public int readUnsignedByte() throws IOException
	{
		return this.file.readUnsignedByte();
	}

	/**
	 * Reads an unsigned 16-bit number from this file. This method reads two bytes from the file, starting at the current file pointer. If the bytes read, in order, are b1 and b2, where 0 <= b1, b2 <= 255, then the result is equal to: (b1 << 8) | b2 This method blocks until the two bytes are read, the end of the stream is detected, or an exception is thrown.
	 */
	@Override
	public int readUnsignedShort() throws IOException
	{
		return this.file.readUnsignedShort();
	}

	/**
	 * Repositions this stream to the position at the time the mark method was last called on this input stream.
	 */
	@Override
	public void reset() throws IOException
	{
		// Without a prior mark this seeks to offset 0.
		this.file.seek(this.markPosition);
	}

	/**
	 * Skips over n bytes of input discarding the skipped bytes.
	 */
	@Override
	public long skip(long n) throws IOException
	{
		// n is truncated to int, so a value above Integer.MAX_VALUE wraps; negative results of the
		// cast skip nothing.
		return this.file.skipBytes((int) n);
	}

	/**
	 * Attempts to skip over n bytes of input discarding the skipped bytes. This method may skip over some smaller number of bytes, possibly 0. This may result from any of a number of conditions; reaching end of file before n bytes have been skipped is only one possibility. This method never throws an EOFException. The actual number of bytes skipped is returned. If n
	 * is negative, no bytes are skipped.
	 */
	@Override
	public int skipBytes(int n) throws IOException
	{
		return this.file.skipBytes(n);
	}

	@Override
	public int read(byte b[]) throws IOException
	{
		return this.file.read(b, 0, b.length);
	}

	@Override
	public void readFully(byte b[], int off, int len) throws IOException
	{
		this.file.readFully(b, off, len);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		return this.file.read(b, off, len);
	}

	@Override
	public boolean markSupported()
	{
		// True because reset is a plain seek on the file.
		return true;
	}

	// rethrows checked exceptions from methods that do not declare them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
