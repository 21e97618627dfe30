package app.account;

import app.connection.Connector;
import app.core.Settings;
import app.fileio.FileTask;
import app.net.HttpConnection;
import app.restaurant.core.StringUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import shared.onyx.web.UserCredentials;
import shared.onyx.web.WebException;

/**
 * Talks to the account service over HTTP: each call is a form POST to "account" under the
 * service's address (the setting SERVER_KEY) with the fields op, user and, where the call needs
 * them, password and newpassword. The service answers 200 "OK", or another status with its error
 * text, which is thrown as a WebException.
 */
public class DefaultAccountClient implements AccountClient
{
	/** The setting that holds the account service's address, e.g. "http://host:port/". */
	public static final String SERVER_KEY = "account.server";

	@Override
	public void register(String user) throws Exception
	{
		send("register", user, null, null);
	}

	@Override
	public void unregister(String user) throws Exception
	{
		send("unregister", user, null, null);
	}

	@Override
	public void verify(UserCredentials credentials) throws Exception
	{
		send("verify", credentials.getUser(), credentials.getPassword(), null);
	}

	@Override
	public void changePassword(UserCredentials credentials, String newPassword) throws Exception
	{
		send("changepassword", credentials.getUser(), credentials.getPassword(), newPassword);
	}

	private static String field(String name, String value) throws Exception
	{
		return value == null ? "" : "&" + name + "=" + URLEncoder.encode(value, "UTF-8");
	}

	private void send(String op, String user, String password, String newPassword) throws Exception
	{
		// The address is read on every call, so a changed setting takes effect on the next
		// request.
		String server = Settings.getInstance().getString(SERVER_KEY);
		if (StringUtils.isEmpty(server))
		{
			throw new WebException("No account service set (" + SERVER_KEY + ")");
		}
		// op is not encoded. It is always one of the fixed lowercase names above.
		byte[] form = ("op=" + op + field("user", user) + field("password", password)
				+ field("newpassword", newPassword)).getBytes("UTF-8");
		HttpConnection connection = (HttpConnection) Connector.openConnection(FileTask.joinPath(server, "account"));
		try
		{
			connection.createDirectory("POST");
			connection.rename("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form);
			out.close();
			int status = connection.available();
			// The body is read before the status check, so a refusal carries the service's error
			// text.
			String answer = new String(FileTask.readAllBytes(connection.getInputStream()), "UTF-8");
			if (status != HttpURLConnection.HTTP_OK)
			{
				throw new WebException(answer);
			}
		}
		finally
		{
			// Runs on every path, including a refusal.
			connection.close();
		}
	}
}
