package app.restaurant.geocoding;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import android.content.Context;

import app.boundary.Location2;

/**
 * The addresses of a position, from the device's geocoder (android.location.Geocoder).
 */
public class Geocoder {
	/** The device's geocoder asked. */
	public final android.location.Geocoder device;

	public Geocoder(Context context) {
		device = new android.location.Geocoder(context, Locale.getDefault());
	}

	/** The addresses found at the position, nearest first (none: an empty array). */
	@SuppressWarnings("deprecation")
	public Address[] lookup(Location2 position) throws IOException {
		// At most 3 addresses are asked for; a failing geocoder service throws IOException.
		List<android.location.Address> found = device.getFromLocation(position.getLatitude(), position.getLongitude(), 3);
		// A null answer is treated like none found.
		if (found == null) {
			return new Address[0];
		}
		Address[] result = new Address[found.size()];
		for (int i = 0; i < result.length; i++) {
			android.location.Address a = found.get(i);
			String[] lines = new String[a.getMaxAddressLineIndex() + 1];
			for (int j = 0; j < lines.length; j++) {
				lines[j] = a.getAddressLine(j);
			}
			// getMaxAddressLineIndex is -1 without lines; then street, place and country are used,
			// and getText skips those that are null.
			if (lines.length == 0) {
				lines = new String[] { a.getThoroughfare(), a.getLocality(), a.getCountryName() };
			}
			result[i] = new Address(lines);
		}
		return result;
	}
}
