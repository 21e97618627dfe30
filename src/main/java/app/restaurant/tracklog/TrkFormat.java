/*
 * Turns a .trk stream into a Track and back. read checks the header, then handles each line by its
 * prefix and skips unknown ones; write emits the header, the name, every track point, then every
 * route point.
 */
package app.restaurant.tracklog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The program's own track file (.trk), UTF-8 text: a first line "TRK 1", then "name=<name>",
 * then one line a point: "P;lat;lon;altitude;time;heart rate;flags;name" (time in ms since 1970,
 * 0 unknown; flags as TrackPoint's; the name with '\n' written as "\n" and ';' as "\;"), and
 * the route's points as "R;..." lines of the same form.
 */
final class TrkFormat {
	static final String HEADER = "TRK 1";

	private TrkFormat() {
	}

	static Track read(InputStream in, String defaultName) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line = reader.readLine();
		// An empty stream, or a first line other than the header once spaces are trimmed, stops
		// the read.
		if (line == null || !line.trim().equals(HEADER)) {
			throw new IOException("Not a track file");
		}
		Track track = new Track(defaultName, false);
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("name=")) {
				track.setName(line.substring(5));
			} else if (line.startsWith("P;") || line.startsWith("R;")) {
				TrackPoint point = parsePoint(line);
				if (line.startsWith("P;")) {
					track.append(point);
				} else {
					track.getRoutePoints().add(point);
				}
			}
		}
		return track;
	}

	private static TrackPoint parsePoint(String line) throws IOException {
		// Splits only at semicolons not preceded by a backslash, into at most 8 fields, so
		// "P;1;2;0;0;0;0;a\;b" gives f[7] = "a\;b".
		String[] f = line.split("(?<!\\\\);", 8);
		if (f.length < 7) {
			throw new IOException("Bad track point: " + line);
		}
		try {
			// An empty last field, as written for a point without a name, reads back as null.
			String name = f.length > 7 && !f[7].isEmpty() ? f[7].replace("\\;", ";").replace("\\n", "\n") : null;
			TrackPoint point = new TrackPoint(Double.parseDouble(f[1]), Double.parseDouble(f[2]), Float.parseFloat(f[3]), name, Integer.parseInt(f[6]));
			point.time = Long.parseLong(f[4]);
			point.heartRate = Integer.parseInt(f[5]);
			return point;
		} catch (NumberFormatException e) {
			throw new IOException("Bad track point: " + line, e);
		}
	}

	static void write(Track track, OutputStream out) throws IOException {
		Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		w.write(HEADER + "\n");
		w.write("name=" + track.getName().replace('\n', ' ') + "\n");
		for (TrackPoint p : track.getPoints()) {
			w.write(format("P", p));
		}
		for (TrackPoint p : track.getRoutePoints()) {
			w.write(format("R", p));
		}
		// Flushed, not closed: the caller owns the stream, and text still buffered in the writer
		// would otherwise be lost.
		w.flush();
	}

	private static String format(String kind, TrackPoint p) {
		String name = p.getFullName() == null ? "" : p.getFullName().replace(";", "\\;").replace("\n", "\\n");
		// Locale.US writes a dot as the decimal mark that parsePoint's parse calls expect;
		// altitude keeps one decimal, so 12.34 comes back as 12.3.
		return String.format(Locale.US, "%s;%.7f;%.7f;%.1f;%d;%d;%d;%s\n", kind, p.getLatitude(), p.getLongitude(), p.getAltitude(), p.time, p.heartRate, p.getFlags(), name);
	}
}
