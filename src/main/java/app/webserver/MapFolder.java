/*
 * Maps request URLs for one named map onto files under the data folder's maps directory, and
 * rewrites URLs inside style content so they point at the local server. The constructor makes sure
 * the map's folder exists under both maps and net/maps, throwing otherwise, and fixes baseDir to
 * maps. resolvePath turns a URL into a file path, rejecting '..' segments and redirecting font
 * files by style. transformUrls relies on TileUrl to build the local URLs.
 */
package app.webserver;

import app.fileio.FileTask;
import app.restaurant.core.ItemList;
import app.restaurant.core.StringUtils;
import app.restaurant.core.Transformer;
import app.connection.Connector;
import app.connection.file.FileConnection;
import fendelor.apps.common.AppContext;

import java.util.Enumeration;

public class MapFolder
{
    private String mapName;
    private String baseDir;

    public MapFolder(String mapName) throws Exception
    {
        this.mapName = mapName;
        String dataDir = AppContext.getInstance().getDataFolder();
        String oldName = dataDir + "maps";
        String newName = dataDir + "net/maps";

        String mapDir = oldName + "/" + mapName + "/";
        if (!FileTask.existsNonNull(mapDir))
        {
            // Versuche das Verzeichnis zu erstellen
            FileTask.createParentDirs(mapDir);
            if (!FileTask.existsNonNull(mapDir))
            {
                throw new Exception("no map Dir");
            }
        }
        String netmapDir = newName + "/" + mapName + "/";
        if (!FileTask.existsNonNull(netmapDir))
        {
            // Wenn Dir fehlt, erstell es
            FileTask.createParentDirs(netmapDir);
            if (!FileTask.existsNonNull(netmapDir))
            {
                throw new Exception("no netmap Dir");
            }
        }

        this.baseDir = oldName;
    }

    public String getMimeType(String rurl)
    {
        rurl = StringUtils.stripQuery(rurl);
        // The suffix keeps its dot: '/a/b.png?v=1' looks up '.png'. The result is null when there
        // is no dot.
        int fileSuffixLen = rurl.lastIndexOf(".");
        if (fileSuffixLen != -1)
        {
            String fileSuffix = rurl.substring(fileSuffixLen);
            return HttpServer.mimeTypes.get(fileSuffix);
        }
        return null;
    }

    public String resolvePath(String rurl)
    {
        rurl = StringUtils.stripQuery(rurl);

        // A URL containing 'maps/' is taken from the slash after 'maps', so '/maps/x/a.png' gives
        // '/x/a.png'. Any other URL is placed under this map, so '/vector/1/2/3.pbf' gives '/'
        // plus mapName plus '/vector/1/2/3.pbf'.
        int idx = rurl.indexOf("maps/");
        if (idx != -1)
        {
            rurl = rurl.substring(idx + 4);
        }
        else
        {
            rurl = "/" + mapName + rurl;
        }
        // The check runs after prefixing, so both branches are covered. Backslashes count as
        // separators and segments are trimmed, so ' .. ' is caught too.
        if (containsParentSegment(rurl))
        {
            throw new IllegalArgumentException("Path leaves map folder: " + rurl);
        }
        rurl = resolveFontPath(baseDir + rurl);
        return rurl;
    }

    private static boolean containsParentSegment(String path)
    {
        for (String segment : path.replace('\\', '/').split("/"))
        {
            if (segment.trim().equals(".."))
            {
                return true;
            }
        }
        return false;
    }

    public String resolveFontPath(String path)
    {
        if (path.contains("fonts"))
        {
            // The prefix is FileTask.getRootDir applied twice, and under the style folder the file
            // keeps only its name.
            String prefix = FileTask.getRootDir(FileTask.getRootDir(path));
            String fileName = FileTask.getName(path);
            // The first match wins, so a path containing both 'Bold' and 'Italic' goes to Bold.
            // Paths with 'fonts' but none of the four styles come back unchanged.
            if (path.contains("Bold"))
            {
                return prefix + "/Bold/" + fileName;
            }
            else if (path.contains("Italic"))
            {
                return prefix + "/Italic/" + fileName;
            }
            else if (path.contains("Semibold"))
            {
                return prefix + "/Semibold/" + fileName;
            }
            else if (path.contains("Regular"))
            {
                return prefix + "/Regular/" + fileName;
            }
        }
        return path;
    }

    public String getMapName()
    {
        return mapName;
    }

    public String[] listPk2Files()
    {
        String pathname = baseDir + "/" + mapName + "/";
        FileConnection con = (FileConnection) Connector.openConnectionMode(pathname, 1);
        ItemList<String> result = new ItemList<String>();
        if (con != null && con.isDirectory())
        {
            for (Enumeration e = con.listElements(); e.hasMoreElements(); )
            {
                String item = (String) e.nextElement();
                if (item.endsWith(".pk2"))
                {
                    // Skips names with '_' two characters before '.pk2': 'map_1.pk2' is left out
                    // and 'map1.pk2' is kept. Kept entries get the full folder path.
                    if (item.charAt(item.length() - 6) != '_')
                    {
                        item = pathname + item;
                        result.add(item);
                    }
                }
            }
        }
        String[] resultArray = new String[result.size()];
        result.toArray(resultArray);
        return resultArray;
    }

    /**
     * Sucht in den Inhaltsdateien (style.json z.B.) nach Verweisen auf Kacheln,
     * Fonts und Sprites. Diese werden dann auf URLs umgeleitet, die auf den
     * lokalen Server zeigen.
     *
     * @param content originaler Inhalt
     * @param raw     raw-Parameter mitführen
     * @return Inhalt mit umgeschriebenen URLs
     */
    public String transformUrls(String content, final boolean raw)
    {
        return StringUtils.rewriteQuotedUrls(content, new Transformer<String, String>()
        {
            @Override
            public String apply(String url)
            {
                return transformUrl(url, raw);
            }
        });
    }

    private static String transformUrl(String url, boolean raw)
    {
        // Only URLs that look like styles, font stacks, sprites or {z} templates are made local;
        // everything else is returned as is.
        if (!isTileUrl(url))
        {
            return url;
        }
        TileUrl alteredURL = TileUrl.createLocal(url);
        if (raw)
        {
            // The raw flag is passed on as a raw=true query parameter.
            alteredURL.getParams().put("raw", "true");
        }
        return alteredURL.build();
    }

    private static boolean isTileUrl(String url)
    {
        if (url.endsWith(".json"))
        {
            return true;
        }
        if (url.contains("{fontstack}"))
        {
            return true;
        }
        if (url.endsWith("sprite"))
        {
            return true;
        }
        if (url.contains("{z}"))
        {
            return true;
        }
        return false;
    }
}
