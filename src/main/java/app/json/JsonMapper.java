package app.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Turns objects into JSON trees and back, field by field; fields marked @Exclude are left out.
 */
public class JsonMapper {

	/** Reads a value that doesn't fit its type as null, so that the field keeps its default. */
	private static final TypeAdapterFactory LENIENT = new TypeAdapterFactory() {
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			// The delegate skips this factory, so the adapter below neither calls itself nor
			// loops.
			final TypeAdapter<T> exact = gson.getDelegateAdapter(this, type);
			final TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
			return new TypeAdapter<T>() {
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					// Writing is left unchanged; only reading is lenient.
					exact.write(out, value);
				}

				@Override
				public T read(JsonReader in) throws IOException {
					// The whole value is read as a tree first, so the reader is already past it
					// when the conversion fails and the next member reads normally.
					JsonElement value = tree.read(in);
					try {
						return exact.fromJsonTree(value);
					} catch (RuntimeException e) {
						// Any RuntimeException of the conversion, such as a JsonSyntaxException
						// for text in a number field, gives null; malformed JSON still throws from
						// the tree read.
						return null;
					}
				}
			};
		}
	};

	/**
	 * Strict until setLenient(true).
	 */
	private Gson gson = builder().create();

	private static GsonBuilder builder() {
		return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
			@Override
			public boolean shouldSkipField(FieldAttributes field) {
				// Skipped in both directions, writing and reading.
				return field.getAnnotation(Exclude.class) != null;
			}

			@Override
			public boolean shouldSkipClass(Class<?> type) {
				return false;
			}
		});
	}

	/**
	 * A lenient mapper leaves a field at its default when its JSON value doesn't fit the field's
	 * type, instead of failing the whole conversion.
	 */
	public void setLenient(boolean lenient) {
		GsonBuilder builder = builder();
		if (lenient) {
			builder.registerTypeAdapterFactory(LENIENT);
		}
		// Rebuilt on each call, so setLenient(false) drops the lenient factory again.
		gson = builder.create();
	}

	public Object fromJson(JsonNode node, Class type) {
		return gson.fromJson(node.element, type);
	}

	public JsonNode toJson(Object value, Class type) {
		return new JsonNode(gson.toJsonTree(value, type));
	}
}
