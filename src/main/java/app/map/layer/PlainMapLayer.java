/*
 * A MapView subclass that adds nothing; it hands the frame, descriptor and control panel straight
 * to the parent constructor.
 */
package app.map.layer;

import app.ui3.ControlPanel;
import app.map2.MapFrame;
import app.map2.MapView;
import fendelor.map.descriptor.MapDescriptor;

public class PlainMapLayer extends MapView
{
    public PlainMapLayer(MapFrame data, MapDescriptor root, ControlPanel holder)
    {
        super(data, root, holder);
    }
}
