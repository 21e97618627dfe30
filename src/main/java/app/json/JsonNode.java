package app.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;

/**
 * A parsed JSON tree.
 */
public class JsonNode {

	final JsonElement element;

	public JsonNode(JsonTokenStream tokens) {
		// Parses one whole JSON value from the reader.
		element = JsonParser.parseReader(tokens.reader);
	}

	JsonNode(JsonElement element) {
		this.element = element;
	}

	/** The tree as text, each level indented by the given number of spaces. */
	public String format(int indent) {
		StringWriter out = new StringWriter();
		JsonWriter writer = new JsonWriter(out);
		// A string of indent spaces, e.g. 2 gives "  "; 0 gives none, and JsonWriter then writes
		// everything on one line.
		writer.setIndent(new String(new char[indent]).replace('\0', ' '));
		new Gson().toJson(element, writer);
		return out.toString();
	}
}
