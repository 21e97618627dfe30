/*
 * Pairs a Location2 with an optional screen position and prints them as text.
 */
package app.boundary;

import core.common.geom.ScreenPoint;

public class MarkedLocation {
    public Location2 location;

    /**
     * Null until assigned; while null, toString prints only the location, otherwise it appends " /
     * x,y".
     */
    public ScreenPoint position;

    public MarkedLocation(Location2 location) {
        this.location = location;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(location);

        if (position != null) {
            sb.append(" / ");
            sb.append(position.screenX);
            sb.append(",");
            sb.append(position.screenY);
        }

        return sb.toString();
    }
}
