/*
 * Turns file: URLs or bare names into absolute paths.
 */
package app.connection.file;

public class PathUtil
{
	private static String stripFilePrefix(String url)
	{
		if (url.startsWith("file:/"))
		{
			// file:///
			if (url.startsWith("file:///"))
			{
				url = url.substring(8);
			}
			else if (url.startsWith("file://"))
			{
				url = url.substring(7);
			}
			// file:/
			else
			{
				url = url.substring(6);
			}
		}
		return url;
	}
	
	public static String normalizePath(String path)
	{
		String url = stripFilePrefix(path);

		if (url.length() > 1 && url.charAt(1) != ':' && url.charAt(0) != '.' && url.charAt(0) != '/')
			return "/" + url;
		else
			return url;
	}
}
