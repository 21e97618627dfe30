package app.json;

import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The JSON tokens of a UTF-8 input stream.
 */
public class JsonTokenStream {

	final JsonReader reader;

	public JsonTokenStream(InputStream in) {
		// Decoded as UTF-8 whatever the platform's default charset.
		reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}
}
