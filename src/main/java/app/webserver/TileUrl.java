/*
 * Splits an absolute URL into protocol, host, path and query parameters so the host can be swapped
 * and the URL rebuilt. createLocal points a URL at the local server and records the original host
 * and protocol as query parameters. restoreOriginal reads those parameters back and removes them.
 */
package app.webserver;

import app.fileio.FileTask;
import app.restaurant.core.QueryMap;
import app.restaurant.core.StringUtils;

public class TileUrl
{
    private String protocol;
    private String host;
    private String path;
    private QueryMap params;

    public static String toLocalUrl(String url)
    {
        return createLocal(url).build();
    }

    public static TileUrl createLocal(String url)
    {
        TileUrl u = new TileUrl(url);
        u.getParams().put("origHost", u.getHost());
        u.getParams().put("origProtocol", u.getProtocol());
        u.setHost("localhost:9000");
        u.setProtocol("http");
        return u;
    }


    public static String restoreOriginal(String url)
    {
        // Relative paths get a placeholder host so the constructor finds one; origHost then
        // replaces it.
        url = url.startsWith("http") ? url : FileTask.joinPath("http://dummyhost/", url);
        TileUrl u = new TileUrl(url);
        u.setHost(u.getParams().getString("origHost"));
        u.setProtocol(u.getParams().getString("origProtocol"));
        u.getParams().remove("origHost");
        u.getParams().remove("origProtocol");
        return u.build();
    }

    public TileUrl(String url)
    {
        protocol = StringUtils.substringBefore(url, ":", false);

        host = StringUtils.substringBetweenOrEnd(url, "://", "/", true);
        if (host == null)
        {
            throw new RuntimeException("No host '" + url + "'!");
        }
        // The path runs from the host to '?' or to the end, so it keeps its leading slash.
        path = StringUtils.substringBetweenOrEnd(url, host, "?", true);

        String queryString = StringUtils.substringAfterLast(url, "?", false);
        if (queryString != null)
        {
            // The '&' separators become ';' before the query is parsed into a QueryMap.
            this.params = new QueryMap(queryString.replace("&", ";"));
        }
        else
        {
            this.params = new QueryMap();
        }
    }

    public String getHost()
    {
        return host;
    }

    public QueryMap getParams()
    {
        return params;
    }

    public String getPath()
    {
        return path == null ? "" : path;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    public String build()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(protocol).append("://").append(host).append(getPath());
        if (params.size() > 0)
        {
            int i = 0;
            for (Object key : params.keySet())
            {
                // Parameters follow the QueryMap's key order, with '?' before the first and '&'
                // before each of the rest.
                sb.append(i > 0 ? "&" : "?").append(key).append("=").append(params.get(key));
                ++i;
            }
        }
        return sb.toString();
    }
}
