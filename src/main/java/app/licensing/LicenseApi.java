package app.licensing;

import app.connection.Connector;
import app.core.Settings;
import app.fileio.FileTask;
import app.net.HttpConnection;
import app.restaurant.core.StringUtils;

import core.base.license.online.License;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import shared.onyx.web.WebException;
import shared.onyx.web.dto.WebLicenseInfoDto;
import shared.onyx.web.dto.WebLicenseInfoSearchDto;

/**
 * Asks the licence server over HTTP: each call is a form POST to "license" under the server's
 * address (the setting SERVER_KEY) with the field op and the call's fields. The server answers 200
 * with one result a line, or another status with its error text, which is thrown as a
 * WebException.
 */
public class LicenseApi {

	/** The setting that holds the licence server's address, e.g. "http://host:port/". */
	public static final String SERVER_KEY = "license.server";

	/**
	 * The one instance callers use.
	 */
	public static LicenseApi instance = new LicenseApi();

	/** The server's descriptions of the licences with the (short) group ids: one id a line. */
	public WebLicenseInfoDto[] search(WebLicenseInfoSearchDto search) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (long id : search.getIds()) {
			// Ids 3 and 17 give "3,17".
			ids.append(ids.length() > 0 ? "," : "").append(id);
		}
		String[] lines = send("search", "ids", ids.toString());
		WebLicenseInfoDto[] result = new WebLicenseInfoDto[lines.length];
		for (int i = 0; i < lines.length; i++) {
			// Each line must be a whole number; another line throws NumberFormatException.
			result[i] = new WebLicenseInfoDto(Long.valueOf(lines[i]));
		}
		return result;
	}

	/** The account's licences for the product keys (all with null): one key a line. */
	public License[] getLicenses(String user, String password, String[] keys) throws Exception {
		String[] lines = send("licenses", "user", user, "password", password, "keys",
				keys == null ? null : String.join(",", keys));
		License[] result = new License[lines.length];
		for (int i = 0; i < lines.length; i++) {
			result[i] = new License(lines[i]);
		}
		return result;
	}

	/** Asks for the licence with the number the user entered. */
	public void request(String number) throws Exception {
		send("request", "number", number);
	}

	/** Sends the op with the fields (name, value, ...; null values are left out). */
	private String[] send(String op, String... fields) throws Exception {
		String server = Settings.getInstance().getString(SERVER_KEY);
		if (StringUtils.isEmpty(server)) {
			// Fails before any connection when no server is set.
			throw new WebException("No licence server set (" + SERVER_KEY + ")");
		}
		StringBuilder form = new StringBuilder("op=" + op);
		// A trailing name without a value is ignored.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				// Values are URL-encoded in UTF-8 ("a b" gives "a+b"); names go as they are.
				form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
		}
		HttpConnection connection = (HttpConnection) Connector.openConnection(FileTask.joinPath(server, "license"));
		try {
			connection.createDirectory("POST");
			connection.rename("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = connection.available();
			// The body is read before the status check, so an error's text becomes the exception's
			// message.
			String answer = new String(FileTask.readAllBytes(connection.getInputStream()), "UTF-8");
			if (status != HttpURLConnection.HTTP_OK) {
				throw new WebException(answer);
			}
			// An empty body gives no results instead of one empty line; split drops trailing empty
			// lines, so "4\n7\n" gives two.
			return answer.isEmpty() ? new String[0] : answer.split("\n");
		} finally {
			// Closed on every path, also when the server refuses.
			connection.close();
		}
	}
}
