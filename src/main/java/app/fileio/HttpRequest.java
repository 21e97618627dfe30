package app.fileio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP request as a client sends it: the request line first ("GET /path HTTP/1.1"), then the
 * header lines.
 */
public class HttpRequest extends BufferedReader {

	public HttpRequest(InputStream in) {
		// ISO-8859-1 maps every byte to one char, so no header byte fails to decode.
		super(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
	}

	/** The request line, or null when the client sent nothing. */
	public String readRequestLine() throws IOException {
		// Read before any header line, since the request line comes first.
		return readLine();
	}
}
