package core.shared.track.item;

/**
 * Where a POI comes from when it is an item of a track: the item's URL and the URL it was taken
 * from (null when none).
 */
public class TrackItemLink {
	public final String url;
	/**
	 * Not final, so it can be set after the link is made.
	 */
	public String fromUrl;

	public TrackItemLink(String url) {
		this.url = url;
	}
}
