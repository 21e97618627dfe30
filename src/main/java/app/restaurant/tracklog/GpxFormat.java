/*
 * Reads a GPX stream into a Track and writes a Track back out as GPX text. read parses the whole
 * stream into a namespace-aware DOM, requires a gpx root, then walks only direct children through
 * first and children, turning each trkpt and rtept into a TrackPoint in point. write does not use
 * the DOM; it writes the text directly and opens a new trkseg at each index in the track's
 * segments. Times go through parseTime and formatTime as UTC text with whole seconds.
 */
package app.restaurant.tracklog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GPX 1.1 (http://www.topografix.com/GPX/1/1): a track is read from the file's first trk (its
 * name, each trkseg a part, each trkpt's ele, time, name and the heart rate of the Garmin
 * TrackPointExtension) and the points of its first rte; written the same way.
 */
final class GpxFormat {
	private static final String NS = "http://www.topografix.com/GPX/1/1";
	private static final String TPX = "http://www.garmin.com/xmlschemas/TrackPointExtension/v1";

	private GpxFormat() {
	}

	static Track read(InputStream in, String defaultName) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Every external entity or DTD the file refers to resolves to empty text, so parsing
			// never loads another document.
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			doc = builder.parse(in);
		} catch (Exception e) {
			// Any parser failure, including a DOM setup error, reaches the caller as IOException.
			throw new IOException("Bad GPX file: " + e.getMessage(), e);
		}
		Element root = doc.getDocumentElement();
		// Only the local name is checked, so a gpx root in any namespace, or none, is accepted.
		if (!"gpx".equals(root.getLocalName())) {
			throw new IOException("Not a GPX file");
		}
		Track track = new Track(defaultName, false);
		Element trk = first(root, "trk");
		if (trk != null) {
			Element name = first(trk, "name");
			// A missing or blank name keeps defaultName.
			if (name != null && !name.getTextContent().trim().isEmpty()) {
				track.setName(name.getTextContent().trim());
			}
			for (Element seg : children(trk, "trkseg")) {
				boolean start = true;
				for (Element pt : children(seg, "trkpt")) {
					// The first point of each trkseg after the track already has points is
					// SPECIAL, so append starts a new part there; for two segments of three points
					// the parts start at 0 and 3.
					track.append(point(pt, start && track.hasPoints() ? TrackPoint.SPECIAL : 0));
					start = false;
				}
			}
		}
		Element rte = first(root, "rte");
		if (rte != null) {
			for (Element pt : children(rte, "rtept")) {
				track.getRoutePoints().add(point(pt, 0));
			}
		}
		return track;
	}

	private static TrackPoint point(Element pt, int flags) throws IOException {
		try {
			Element ele = first(pt, "ele");
			Element name = first(pt, "name");
			// A missing lat or lon reads as an empty attribute, which fails parsing and becomes
			// IOException; a missing ele gives altitude 0.
			TrackPoint point = new TrackPoint(Double.parseDouble(pt.getAttribute("lat")), Double.parseDouble(pt.getAttribute("lon")),
					ele != null ? Float.parseFloat(ele.getTextContent().trim()) : 0f, name != null ? name.getTextContent().trim() : null, flags);
			Element time = first(pt, "time");
			if (time != null) {
				point.time = parseTime(time.getTextContent().trim());
			}
			// The hr element is looked up among all descendants in the extension namespace, and
			// only the first match is used.
			NodeList hr = pt.getElementsByTagNameNS(TPX, "hr");
			if (hr.getLength() > 0) {
				point.heartRate = Integer.parseInt(hr.item(0).getTextContent().trim());
			}
			return point;
		} catch (NumberFormatException | ParseException e) {
			throw new IOException("Bad GPX point: " + e.getMessage(), e);
		}
	}

	static void write(Track track, OutputStream out) throws IOException {
		// The writer is flushed but not closed, so the caller still owns and closes the stream.
		Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		w.write("<gpx version=\"1.1\" creator=\"navBrowser\" xmlns=\"" + NS + "\" xmlns:gpxtpx=\"" + TPX + "\">\n");
		w.write(" <trk>\n  <name>" + escape(track.getName()) + "</name>\n");
		int n = track.getPointCount();
		for (int i = 0; i < n; i++) {
			TrackPoint p = track.getPoint(i);
			// Index 0 and every part start open a trkseg, closing the one before; an empty track
			// writes a trk with no trkseg.
			if (i == 0 || track.segments.contains(i)) {
				w.write((i > 0 ? "  </trkseg>\n" : "") + "  <trkseg>\n");
			}
			w.write(pointXml("trkpt", p, "   "));
		}
		if (n > 0) {
			w.write("  </trkseg>\n");
		}
		w.write(" </trk>\n");
		if (!track.getRoutePoints().isEmpty()) {
			w.write(" <rte>\n");
			for (TrackPoint p : track.getRoutePoints()) {
				w.write(pointXml("rtept", p, "  "));
			}
			w.write(" </rte>\n");
		}
		w.write("</gpx>\n");
		w.flush();
	}

	private static String pointXml(String tag, TrackPoint p, String indent) {
		StringBuilder b = new StringBuilder();
		// Locale.US keeps '.' as the decimal separator whatever the device locale is.
		b.append(indent).append('<').append(tag).append(String.format(Locale.US, " lat=\"%.7f\" lon=\"%.7f\">", p.getLatitude(), p.getLongitude()));
		b.append(String.format(Locale.US, "<ele>%.1f</ele>", p.getAltitude()));
		// A time of 0 or less and a heart rate of 0 or less are left out, and read gives 0 for
		// both again.
		if (p.time > 0) {
			b.append("<time>").append(formatTime(p.time)).append("</time>");
		}
		if (p.getFullName() != null) {
			b.append("<name>").append(escape(p.getFullName())).append("</name>");
		}
		if (p.heartRate > 0) {
			b.append("<extensions><gpxtpx:TrackPointExtension><gpxtpx:hr>").append(p.heartRate)
					.append("</gpxtpx:hr></gpxtpx:TrackPointExtension></extensions>");
		}
		return b.append("</").append(tag).append(">\n").toString();
	}

	/**
	 * Only direct children are matched, by local name in any namespace, so a name inside
	 * extensions is never found here.
	 */
	private static Element first(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static java.util.List<Element> children(Element parent, String name) {
		java.util.List<Element> list = new java.util.ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/**
	 * Each call builds its own formatter, so no SimpleDateFormat instance is shared between
	 * threads.
	 */
	private static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	static String formatTime(long time) {
		return utc("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(time));
	}

	static long parseTime(String text) throws ParseException {
		// A fractional part after the seconds is dropped, so read times lose their milliseconds.
		String t = text.replaceAll("\\.\\d+", "");
		if (t.endsWith("Z")) {
			return utc("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(t).getTime();
		}
		// Without a trailing Z, the text needs a numeric offset such as +02:00; otherwise
		// ParseException follows.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(t).getTime();
	}

	private static String escape(String s) {
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
