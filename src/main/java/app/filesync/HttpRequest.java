package app.filesync;

import app.connection.Connector;
import app.fileio.ArchiveFile;
import app.fileio.FileTask;
import app.net.HttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import lombok.SneakyThrows;

/**
 * One request to the sync server: a POST to the URL with the parameters (user and password) added
 * to its query, percent-escaped in ISO-8859-1 like the file names SyncWorker sends. The reply is
 * read as text (send, sendStream) or copied to a stream (download, which throws the reply's text
 * when the status is not 2xx).
 */
public class HttpRequest {

	private final String url;

	public HttpRequest(String url, Hashtable params) throws IOException {
		StringBuilder query = new StringBuilder(url);
		for (Enumeration keys = params.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			// The first parameter adds '?', later ones '&'; a URL with its own query gets '&' from
			// the start.
			query.append(query.indexOf("?") < 0 ? '?' : '&').append(key).append('=')
					.append(URLEncoder.encode((String) params.get(key), "ISO-8859-1"));
		}
		this.url = query.toString();
	}

	/** Sends the body (UTF-8) and gives the reply's text. */
	public String send(String body) throws IOException {
		HttpConnection connection = post(body);
		try {
			// The connection is closed even when reading the reply fails.
			return reply(connection);
		} finally {
			connection.close();
		}
	}

	/** Sends the body and copies the reply to out. */
	@SneakyThrows
	public void download(String body, OutputStream out) {
		HttpConnection connection = post(body);
		try {
			// The value of available() is taken as the status; only 200 to 299 counts as success.
			int status = connection.available();
			if (status < 200 || status > 299) {
				// The server's reply text becomes the exception message.
				throw new IOException(reply(connection));
			}
			// out is left open; closing it is up to the caller.
			FileTask.transferStream(connection.getInputStream(), out);
		} finally {
			connection.close();
		}
	}

	/** Sends length bytes of the stream as the body and gives the reply's text. */
	@SneakyThrows
	public String sendStream(InputStream in, int length) {
		// open, not post: the body comes from the stream, not from a string.
		HttpConnection connection = open();
		try {
			OutputStream out = connection.getOutputStream();
			// length -1 sends the stream to its end; otherwise only length bytes go.
			FileTask.transferStream(ArchiveFile.limited(in, length), out);
			// Closing the output ends the body before the reply is read.
			out.close();
			return reply(connection);
		} finally {
			connection.close();
		}
	}

	private HttpConnection open() throws IOException {
		HttpConnection connection = (HttpConnection) Connector.openConnection(url);
		// Called with "POST" before any output is written; post and sendStream both rely on it.
		connection.createDirectory("POST");
		return connection;
	}

	private HttpConnection post(String body) throws IOException {
		HttpConnection connection = open();
		OutputStream out = connection.getOutputStream();
		// The body is always UTF-8, while the query is escaped in ISO-8859-1.
		out.write(body.getBytes("UTF-8"));
		out.close();
		return connection;
	}

	private static String reply(HttpConnection connection) throws IOException {
		// The whole reply is read and decoded as UTF-8.
		return new String(FileTask.readAllBytes(connection.getInputStream()), "UTF-8");
	}
}
