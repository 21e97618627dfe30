package fendelor.apps.common;

/**
 * Shows lines of text: setText puts a text into a line (null clears it).
 */
public interface TextDisplay {
	void setText(String text, int line);
}
