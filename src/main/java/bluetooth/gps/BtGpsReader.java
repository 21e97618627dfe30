/*
 * Opens a stream connection through Connector for a URL and hands its input stream to GPS code.
 * The constructor with a URL and connect() share openConnection, which stores the URL, opens the
 * connection and then the input stream. close() shuts down the input, output and connection one by
 * one, ignoring failures, and drops all references. toString returns the URL.
 */
package bluetooth.gps;

import app.connection.Connector;
import app.connection.StreamConnection;

import app.restaurant.core.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.gps.GpsReader;

/**
 * Wraps a device-services stream-connection and input-stream.
 * Handles cleanup and logging.
 */
public class BtGpsReader implements GpsReader
{
	String url;
	StreamConnection connection;
	InputStream input = null;
	OutputStream output = null;

	/**
	 * Leaves every field null until connect() is called.
	 */
	public BtGpsReader() {}

	public BtGpsReader(String url) throws IOException  
	{			
		openConnection(url);
	}

	private void openConnection(String url) throws IOException 
	{
		// The URL is stored first so the failure logs and toString can show it.
		this.url = url;
		connection = null;
		try
		{
			connection = (StreamConnection)Connector.openConnection(url);
		}
		catch (Exception e)
		{
			AppLog.error("BtGpsReader- open failed! Url:\"" + this.url + "\"", e);
			throw e;
		}
		// If the input stream cannot be obtained, the opened connection is closed before the
		// exception is rethrown, so none is left open.
		try
		{
			input = connection.getInputStream();			
		}
		catch (Exception e)
		{
			AppLog.error("BtGpsReader- openInputStream() failed! (" + this.url+")", e);
			if(connection!=null)
				connection.close();
			throw e;
		}				
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public String readLine() {
		return null;
	}

	@Override
	public InputStream getInputStream() {
		return input; 
	}
	
	@Override
	public void connect(String url) throws IOException {
		openConnection(url);
	}

	/**
	 * Closes the streams and the connection,
	 * resets internal references,
	 * then runs the common cleanup.
	 */
	@Override
	public void close() 
	{
		// Each resource is closed in its own try, so a failure on one does not skip the others.
		try
		{
			if(input!=null)
				input.close();
		}
		catch (Exception e)
		{
		}

		try
		{
			if(output!=null)
				output.close();
		}
		catch (Exception e)
		{
		}


		try
		{
			if(connection!=null)
				connection.close();
		}
		catch (Exception e)
		{
		}

		// The references are cleared so getInputStream returns null after close and connect() can
		// open afresh.
		output = null;
		input = null;
		connection = null;
		
		System.gc();
	}

	@Override
	public String toString()
	{
		return url;
	}
}
