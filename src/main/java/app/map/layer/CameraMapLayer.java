/*
 * A 2D map layer that refreshes canvas tiles on redraw, passes activation on to the navigation
 * layer when one exists, and always reports itself as supported.
 */
package app.map.layer;

import fendelor.apps.common.Gui;
import app.map2.MapLayer2D;
import fendelor.map.descriptor.MapGroup;

public class CameraMapLayer extends MapLayer2D
{
    public CameraMapLayer(Gui owner)
    {
        super(owner);
    }

    @Override
    public void redraw()
    {
        canvas.refreshTiles();
    }
    
    @Override
    public void setActive(boolean active)
    {
        if (navigationLayer != null) navigationLayer.refresh(active);
    }

    /** The compass's label is the control of this layer. */
    @Override
    public void showControls(boolean show)
    {
        compassControl.setLabelVisible(show);
    }

    @Override
    public boolean isSupported()

    {
        return true;
    }

    @Override
    public int getOverviewMode()
    {
        // Only a MapGroup showing index 0 at zoom factor 2 or 4 gives mode 0; zoom factor 3, any
        // other index or any other source gives -1.
        if (currentMapSource instanceof MapGroup && ((MapGroup) currentMapSource).getCurrentIndex() == 0)
        {
            if (getZoomFactor() == 4 || getZoomFactor() == 2) return 0;
        }
        return -1;
    }
}
