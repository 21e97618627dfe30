package shared.onyx.web;

/**
 * A URL the program was asked to open.
 */
public class WebUrl {

	private final String url;

	public WebUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return url;
	}
}
