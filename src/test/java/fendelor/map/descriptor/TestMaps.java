package fendelor.map.descriptor;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import app.connection.file.PathUtil;
import fendelor.apps.common.AppContext;

/**
 * Installs maps in the running program's maps folder: "Alps", a single map of 2 x 2 tiles around
 * Innsbruck; "Tirol", an atlas of two levels (2 x 2 and 4 x 4 tiles) over the same area; and
 * "Archive", a map whose 2 x 2 tiles lie in a ".pk" archive. On request: "Heights", a height map
 * (type "dem") of 2 x 2 tiles, "Web", a map of 8 x 8 web tiles ("zoom/x/y") from an address, the
 * locked atlases "Locked" and "Trial", and the vector map VECTOR with its archive and disk cache.
 */
public final class TestMaps {

    /** The area of every test map: north, west, south, east. */
    public static final double NORTH = 47.30, WEST = 11.30, SOUTH = 47.20, EAST = 11.50;

    private TestMaps() {
    }

    public static File mapsFolder() {
        return new File(PathUtil.normalizePath(AppContext.getInstance().getAppDirectory("maps")));
    }

    public static void installAll() throws Exception {
        atlas("Alps", "MapName=Alps", "mapType0=1:50000", "mapName0=alps");
        map("alps", "tiles/", 2, "Source=Test");
        tiles(new File(mapsFolder(), "alps/tiles"), 2);
        atlas("Tirol", "MapName=Tirol (AT)", "MapDescription=Tirol  atlas", "mapType0=1:50000", "mapName0=tirol50",
                "mapType1=1:25000", "mapName1=tirol25");
        map("tirol50", "tiles/", 2);
        tiles(new File(mapsFolder(), "tirol50/tiles"), 2);
        map("tirol25", "tiles/", 4);
        tiles(new File(mapsFolder(), "tirol25/tiles"), 4);
        atlas("Archive", "MapName=Archive", "mapType0=1:50000", "mapName0=packed");
        map("packed", "tiles.pk/", 2);
        File folder = new File(mapsFolder(), "packed/tiles");
        tiles(folder, 2);
        // The tiles are first written loose, then zipped into tiles.pk under their bare names (no
        // folder part), so MapPath "tiles.pk/" can find them only in the archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(mapsFolder(), "packed/tiles.pk")))) {
            for (File tile : folder.listFiles()) {
                zip.putNextEntry(new ZipEntry(tile.getName()));
                zip.write(Files.readAllBytes(tile.toPath()));
            }
        }
        // Removing the loose tiles and their folder leaves the archive as the only source;
        // folder.delete() fails quietly if any file is left.
        for (File tile : folder.listFiles()) {
            tile.delete();
        }
        folder.delete();
    }

    /** Writes a map file (the atlas's keys) into the maps folder. */
    public static void atlas(String name, String... lines) throws Exception {
        write(new File(mapsFolder(), name + MapDescriptor.MAP_FILE_SUFFIX), lines);
    }

    /** Writes folder/map.mf for a map of size x size tiles of 256 pixels over the test area. */
    public static void map(String folder, String mapPath, int size, String... extra) throws Exception {
        // For example, size 2 gives 512 pixels a side and size 4 gives 1024.
        int pixels = size * 256;
        // maps with a Version (here 4 or later) give reference sections and a projection, older ones the corners
        String corners = String.join("\n", "RefPointTopLeftLat=" + NORTH, "RefPointTopLeftLon=" + WEST,
                "RefPointTopRightLat=" + NORTH, "RefPointTopRightLon=" + EAST,
                "RefPointBottomRightLat=" + SOUTH, "RefPointBottomRightLon=" + EAST);
        if (String.join("", extra).contains("Version=")) {
            // For size 2 this is "RefSection0=0,0,47.3,11.3;512,0,47.3,11.5;512,512,47.2,11.5".
            // The test is on all extras joined, so "Version=" anywhere in them switches the form.
            corners = "RefSection0=0,0," + NORTH + "," + WEST + ";" + pixels + ",0," + NORTH + "," + EAST + ";"
                    + pixels + "," + pixels + "," + SOUTH + "," + EAST + "\nProjection=UTM";
        }
        String[] lines = { "MapName=" + folder, "MapPrefix=" + folder, "MapPath=" + mapPath,
                "MapWidth=" + pixels, "MapHeight=" + pixels, corners,
                "TiledColumns=" + size, "TiledRows=" + size, "TiledWidth=256", "TiledHeight=256" };
        // The extras follow the standard keys, in the order given.
        String[] all = new String[lines.length + extra.length];
        System.arraycopy(lines, 0, all, 0, lines.length);
        System.arraycopy(extra, 0, all, lines.length, extra.length);
        write(new File(mapsFolder(), folder + "/map.mf"), all);
    }

    /** Writes the size x size tile images map_X_Y.npg, each a solid colour that tells it apart. */
    public static void tiles(File folder, int size) throws Exception {
        tiles(folder, size, TestMaps::tileColor);
    }

    /** Writes the tiles map_X_Y.npg, each a solid colour of (x, y). */
    public static void tiles(File folder, int size, IntBinaryOperator color) throws Exception {
        folder.mkdirs();
        // x is the column and y the row of map_X_Y, from 0 to size - 1.
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                Files.write(new File(folder, "map_" + x + "_" + y + ".npg").toPath(), png(color.applyAsInt(x, y)));
            }
        }
    }

    /** A tile image of 256 pixels in one RGB colour, as PNG. */
    public static byte[] png(int rgb) throws Exception {
        // 256 matches TiledWidth and TiledHeight in map().
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 256, 256);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The height (m) of tile (x, y) of "Heights". */
    public static int height(int x, int y) {
        // For example, tile (1, 1) is 1110 m and tile (0, 0) is 1000 m.
        return 1000 + 100 * x + 10 * y;
    }

    /** Installs "Heights": its tiles hold their height in the Terrarium encoding (R * 256 + G + B / 256 - 32768). */
    public static void installHeights() throws Exception {
        atlas("Heights", "MapName=Heights", "MapType=wm dem", "mapType0=1:50000", "mapName0=heights");
        map("heights", "tiles/", 2, "MapType=wm dem");
        // Shifting height + 32768 left by 8 puts it in R and G and leaves B at 0. For 1000 m this
        // is 33768 << 8 = 0x83E800, which gives R 131 and G 232, and 131 * 256 + 232 - 32768 =
        // 1000. Heights must stay within -32768..32767 to fit.
        tiles(new File(mapsFolder(), "heights/tiles"), 2, (x, y) -> (height(x, y) + 32768) << 8);
    }

    /** Installs "Web", whose tiles (zoom 12) come from base + "/12/x/y.png"; none is there yet. */
    public static void installWeb(String base) throws Exception {
        atlas("Web", "MapName=Web", "mapType0=1:50000", "mapName0=web");
        // No tile images are written, so every one of the 8 x 8 tiles has to come from base. {z},
        // {x} and {y} stand in the pattern as literal text.
        map("web", "tiles/", 8, "TileInfo=ZXY,12," + base + "/{z}/{x}/{y}.png");
    }

    /**
     * Installs "Locked" and "Trial", atlases of 2 x 2 tiles whose content needs a licence (a
     * content key) and which are sold as the products "P09" and "P10"; "Locked" disables its demo.
     */
    public static void installLocked() throws Exception {
        for (String name : new String[] { "Locked", "Trial" }) {
            // The level's folder and map name are the atlas name in lower case.
            String level = name.toLowerCase();
            // Both atlases share one ContentId and product list; DisableDemoMode is "true" only
            // for "Locked".
            atlas(name, "MapName=" + name, "Version=10", "ContentId=00112233445566778899aabb", "ProductId=P09,P10",
                    "DisableDemoMode=" + name.equals("Locked"), "mapType0=1:50000", "mapName0=" + level);
            map(level, "tiles/", 2);
            tiles(new File(mapsFolder(), level + "/tiles"), 2);
        }
    }

    /** The RGB colour of tile (x, y). */
    public static int tileColor(int x, int y) {
        // For example, (1, 1) is 0x709060. On a 4 x 4 map, x = 3 passes 24 bits (Color keeps only
        // the low 24) and y = 3 carries one into red. Green still tells y apart and red then tells
        // x, so all 16 colours differ.
        return 0x204060 + x * 0x500000 + y * 0x005000;
    }

    private static void write(File file, String... lines) throws Exception {
        // Parent folders are created first. Lines are joined by "\n" with no newline after the
        // last.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    /** The vector map the map screen opens for the vector map type; its folder has its name. */
    public static final String VECTOR = "Vektorkarte World";

    /**
     * Installs the vector map VECTOR (type "vt", one level, centred on the test area). Its folder
     * holds the archive "tiles.pk2", whose atlas.mf's polygon holds the test area and which holds the
     * entries given (path, content), and the files given (path, content) of its disk cache.
     */
    public static File installVector(Map<String, byte[]> archived, Map<String, byte[]> cached) throws Exception {
        // The CenterPoint is the middle of the test area: (47.30 + 47.20) / 2 and (11.30 + 11.50)
        // / 2.
        atlas(VECTOR, "MapName=" + VECTOR, "MapType=vt", "Version=10", "CenterPoint=47.25,11.40", "mapType0=1:50000",
                "mapName0=world");
        // This map.mf goes to "world/map.mf" beside the VECTOR folder, and no tile images are
        // written for it.
        map("world", "tiles/", 2);
        File folder = new File(mapsFolder(), VECTOR);
        folder.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "tiles.pk2")))) {
            // the polygon: a ring of 40 points a side around 47.0 to 47.5 N, 11.0 to 11.8 E
            double[][] corners = { { 47.5, 11.0 }, { 47.5, 11.8 }, { 47.0, 11.8 }, { 47.0, 11.0 }, { 47.5, 11.0 } };
            StringBuilder ring = new StringBuilder();
            // 4 sides of 40 points give 160 points. i stops at 39, so each corner appears once, as
            // the start of its side. For example, point 1 is 47.5, 11.02.
            for (int side = 0; side < 4; side++) {
                for (int i = 0; i < 40; i++) {
                    ring.append(ring.length() > 0 ? "," : "")
                            .append(corners[side][0] + (corners[side + 1][0] - corners[side][0]) * i / 40).append(',')
                            .append(corners[side][1] + (corners[side + 1][1] - corners[side][1]) * i / 40);
                }
            }
            // atlas.mf is written first. A key "atlas.mf" in archived would repeat the entry, and
            // ZipOutputStream refuses that with a ZipException.
            zip.putNextEntry(new ZipEntry("atlas.mf"));
            zip.write(("BoundingPolygon=" + ring).getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> entry : archived.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        for (Map.Entry<String, byte[]> entry : cached.entrySet()) {
            // Keys may hold sub-folders, whose parents are created here.
            File file = new File(folder, entry.getKey());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), entry.getValue());
        }
        return folder;
    }
}
