/*
 * Hands out one SegmentRef per Segment from a single shared map, making it on first request; both
 * methods lock the instance, so concurrent callers get the same ref.
 */
package app.stats.provider;

import java.util.HashMap;

import app.stats.units.ValueContext;
import platform.base.route.segment.Segment;
import platform.base.track.SegmentRef;

/**
 * The providers' running data per segment (SegmentRef), kept between readings.
 */
public class ProviderCache implements ValueContext {
	private static final ProviderCache instance = new ProviderCache();

	private final HashMap<Segment, SegmentRef> refs = new HashMap<>();

	public static ProviderCache getInstance() {
		return instance;
	}

	public synchronized SegmentRef getRef(Segment segment) {
		SegmentRef ref = refs.get(segment);
		if (ref == null) {
			refs.put(segment, ref = new SegmentRef(segment));
		}
		return ref;
	}

	/**
	 * Refs made after this start with fresh data.
	 */
	public synchronized void clear() {
		refs.clear();
	}
}
