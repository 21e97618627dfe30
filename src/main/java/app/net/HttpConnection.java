package app.net;

import app.connection.Connection;
import app.connection.FileAccess;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Wraps an HttpURLConnection behind the FileAccess interface; several methods are reused for HTTP
 * operations under other names.
 */
public class HttpConnection implements FileAccess
{
	/**
	 * Never changed here; while false, open fails with "No network".
	 */
	protected static boolean networkAvailable = true;
	protected HttpURLConnection connection;
	/**
	 * Once set, request headers can no longer be added through rename.
	 */
	protected boolean connected = false;

	/** Returns whether the network may be used. */
	public static boolean isNetworkAvailable()
	{
		return networkAvailable;
	}

	/** Connects if not yet connected and returns the HTTP response code. */
	@Override
	public int available() throws IOException
	{				
		if (connection == null)
		{
			throw new IOException();
		}
		if (!connected)
		{
			connection.connect();
			connected = true;
		}
		return connection.getResponseCode();
	}

	/** Closes this connection. */
	@Override
	public void close()
	{
		if (connection == null)
		{
			return;
		}
		connection.disconnect();
		connection = null;
	}

	@Override
	public OutputStream getOutputStream() throws IOException
	{
		if (connection == null)
		{
			throw new IOException();
		}
		// Marked connected because getOutputStream starts the request.
		connected = true;
		return connection.getOutputStream();
	}

	/** Returns the content length from the response header, or -1 if unknown. */
	@Override
	public long getLastModified()
	{
		long result = -1;

		try
		{
			// Reads the content-length header; a missing or non-numeric value gives -1.
			String contentLength = resolvePath("content-length");
		
			result = Long.parseLong(contentLength);			
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/** Returns the response body, or the error stream for non-2xx responses. */
	@Override
	public InputStream getInputStream() throws IOException
	{
	
		if (connection == null)
		{
			throw new IOException();
		}
		connected = true;
		// A response without a body has no error stream: it reads as empty.
		if (connection.getResponseCode() >= HttpURLConnection.HTTP_OK && connection.getResponseCode() <= 299)
		{
			return new BufferedInputStream(connection.getInputStream());
		}
		else
		{
			return connection.getErrorStream() == null ? new ByteArrayInputStream(new byte[0]) : new BufferedInputStream(connection.getErrorStream());
		}
	}

	/** Sets a request header; only allowed before the connection is made. */
	@Override
	public void rename(String property, String value) throws IOException
	{
		
		if (connection == null || connected)
		{
			throw new IOException();
		}
		connection.setRequestProperty(property, value);
	}

	/** Prepares the connection for the given request method. */
	@Override
	public void createDirectory(String methode) throws IOException
	{
		if (connection == null)
		{
			throw new IOException();
		}
		if (methode.equals("POST"))
		{
			// The content needs to be written to OutputStream
			connection.setDoOutput(true);
			// No size limit for the uploaded data set
			connection.setChunkedStreamingMode(0);
		}
	}

	/** Connects if not yet connected and returns the named response header. */
	@Override
	public String resolvePath(String method) throws IOException
	{
		
		if (connection == null)
		{
			throw new IOException();
		}
		if (!connected)
		{
			connection.connect();
			connected = true;
		}

		return connection.getHeaderField(method);
	}

	/** Returns a DataInputStream for the specified HttpConnection. */
	@Override
	public DataInputStream getDataInputStream() throws IOException
	{
		return new DataInputStream(getInputStream());
	}

	/**
	 * Returns this with a fresh connection; any failure is rethrown unchecked from a method that
	 * declares none.
	 */
	public Connection open(String url, int type, boolean read)
	{
		try
		{
			// Set globally for the whole process, disabling keep-alive for every
			// HttpURLConnection.
			System.setProperty("http.keepAlive", "false");

			if (!isNetworkAvailable())
			{
				throw new IOException("No network");

			}
			URL u;
			try
			{
				u = new URL(url);
			}
			catch (MalformedURLException mfe)
			{

				throw new IOException(mfe.toString());

			}
			connection = (HttpURLConnection) u.openConnection();

			// Timeouts in milliseconds are only set for reads; otherwise the platform defaults
			// apply.
			if (read)
			{
				connection.setConnectTimeout(16000);
				connection.setReadTimeout(10000);
			}
			connection.setUseCaches(false);
			return this;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions from methods that do not declare them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
