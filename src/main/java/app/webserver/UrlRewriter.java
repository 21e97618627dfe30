/*
 * Turns tile URLs into canonical '/layer/z/x/y.ext' paths by trying an ordered rule list, where
 * the first matching rule wins. URLs without tile coordinates, or with no matching rule, pass
 * through unchanged.
 */
package app.webserver;

public class UrlRewriter
{
    public static UrlRewriter instance = new UrlRewriter();
    /**
     * Order matters: both .pbf rules are tried before the relief and raster rules.
     */
    private final Rule[] rules =
            {
                    new Rule(".pbf", null, "/vector/", "/vector"),
                    new Rule(".pbf", null, "/contours/", "/contours"),
                    new Rule(".png", null, "/relief/", "/relief"),
                    new Rule(".jpg", ".png", "/raster/", "/raster"),
            };

    public String rewrite(String rurl)
    {
        TileCoord tile = TileCoord.parse(rurl);
        if (tile == null)
            return rurl;

        for (Rule rule : rules)
        {
            // For example, '/tiles/raster/5/10/12.jpg?k=1' fails the first three rules and becomes
            // '/raster/5/10/12.jpg'.
            String rewritten = rule.apply(rurl, tile);
            if (rewritten != null)
            {
                return rewritten;
            }
        }
        return rurl;
    }

    static class Rule
    {
        private final String extension;
        private final String altExtension;
        private final String marker;
        private final String replacement;

        public Rule(String extension, String altExtension, String marker, String replacement)
        {
            this.extension = extension;
            this.altExtension = altExtension;
            this.marker = marker;
            this.replacement = replacement;
        }

        public String apply(String rurl, TileCoord tile)
        {
            // Marker and extensions are substring tests anywhere in the URL. The alternative
            // extension is tried only when the main one is absent, and the output keeps whichever
            // extension matched.
            if (rurl != null && rurl.contains(marker))
            {
                if (rurl.contains(extension))
                {
                    return replacement + "/" + tile.getZ() + "/" + tile.getX() + "/" + tile.getY() + extension;
                }
                else if (altExtension != null && rurl.contains(altExtension))
                {
                    return replacement + "/" + tile.getZ() + "/" + tile.getX() + "/" + tile.getY() + altExtension;
                }
            }
            return null;
        }
    }
}
