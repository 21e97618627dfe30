/*
 * Wraps a stream so its first two bytes can be checked for the gzip magic number while staying
 * readable by later consumers. The constructor does the peek, so isGzip is valid right away.
 */
package app.webserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class GzipPeekStream extends PushbackInputStream
{
    private static final byte[] GZIP_MAGIC = {31, -117};
    private byte[] header;

    public GzipPeekStream(InputStream in) throws IOException
    {
        super(in, 2);
        readHeader();
    }

    private void readHeader() throws IOException
    {
        int byt1 = read();
        int byt2 = read();
        // only push back bytes that were really read (-1 means end of stream)
        if (byt2 != -1)
        {
            // Pushback works last in, first out, so the second byte goes back first.
            unread(byt2);
        }
        if (byt1 != -1)
        {
            unread(byt1);
        }
        header = new byte[]{(byte) byt1, (byte) byt2};
    }

    public boolean isGzip()
    {
        return GZIP_MAGIC[0] == header[0] && GZIP_MAGIC[1] == header[1];
    }
}
