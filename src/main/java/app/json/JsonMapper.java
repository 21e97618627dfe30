package app.json;

import com.google.gson.Gson;

/**
 * Turns objects into JSON trees and back, field by field.
 */
public class JsonMapper {

	private final Gson gson = new Gson();

	public Object fromJson(JsonNode node, Class type) {
		return gson.fromJson(node.element, type);
	}

	public JsonNode toJson(Object value, Class type) {
		return new JsonNode(gson.toJsonTree(value, type));
	}
}
