package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * A parsed JSON object: its member names and their values.
 */
public class JsonObject extends JsonNode {

	/** Parses the text, which must hold a JSON object. */
	public JsonObject(String text) {
		// Text that isn't a JSON object throws IllegalStateException from getAsJsonObject.
		super(JsonParser.parseString(text).getAsJsonObject());
	}

	JsonObject(com.google.gson.JsonObject element) {
		super(element);
	}

	public Iterable<String> keys() {
		// In the order the members appear in the text, as Gson keeps it.
		return element.getAsJsonObject().keySet();
	}

	/**
	 * A nested object as a JsonObject, any other value as its text; null for a JSON null or a
	 * name the object doesn't have.
	 */
	public Object get(String name) {
		JsonElement value = element.getAsJsonObject().get(name);
		if (value == null || value.isJsonNull()) {
			return null;
		}
		if (value.isJsonObject()) {
			return new JsonObject(value.getAsJsonObject());
		}
		// A number 3 gives "3", true gives "true"; an array gives its JSON text, e.g. "[1,2]".
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}
}
