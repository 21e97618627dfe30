package app.map2;

import app.boundary.Location2;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import app.tracks.TrackSet;
import app.ui.CanvasGraphics;
import core.lib.location.LocationFix;
import core.lib.location.LocationProvider;
import core.shared.poi.Poi;
import fendelor.apps.common.UiEvent;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;

/**
 * A map layer as the map's controls and the program use it: the map it shows and how (type,
 * zoom, rotation, following the position), the track and route on it, and what it is told.
 */
public interface MapSession extends MapConstants {

	// ---- the map shown

	/** Opens the map (a single map or an atlas) with a saved view; false when nothing changed. */
	boolean loadMapView(BaseMap map, MapSnapshot view) throws Exception;

	boolean isOpen();

	boolean isClosed();

	/** Stops loading and closes the map. */
	void close();

	void dispose();

	/** Opens the shown map again. */
	void reload();

	BaseMap getMapSource();

	/** The map (or atlas) chosen in the map list. */
	BaseMap getSelectedMap();

	BaseMap[] getBaseMaps();

	MapDescriptor getMapDescriptor();

	MapType getMapType();

	/** Whether a 3D map is shown flat because the device can't show it in 3D. */
	boolean isForcedFlat();

	/**
	 * Title and type as the map-type panel lists them.
	 */
	MapViewInfo getViewInfo();

	/** What draws the map, null before a map is open. */
	Object getRenderer();

	boolean isSupported();

	/** 0 when the map shows an overview level, else -1. */
	int getOverviewMode();

	int getLayerType();

	LayerListener getLayerListener();

	// ---- the view

	/** The map's centre. */
	Location2 getLocation();

	Location2 getCenterCoordinate();

	/**
	 * Fields the view can't give stay at MapSnapshot's defaults: -1 for not set, null centre.
	 */
	MapSnapshot captureViewState();

	/**
	 * A resolution, rotation or zoom of -1 in the view means not set.
	 */
	void applyView(MapSnapshot view);

	void zoomIn();

	void zoomOut();

	/** The zoom factor of the view (1 without zoom). */
	int getZoomFactor();

	int getBaseZoom();

	/** Metres per screen pixel at the centre. */
	float getTrackZoomScale();

	void onScroll(int x, int y);

	void resetRotation();

	void skipNextRotation();

	boolean isBusy();

	boolean isAnimating();

	boolean isCrosshairVisible();

	/** Keeps the top of the screen (the button bar) clear of what the map centres. */
	void setTopInset(int inset);

	void refresh();

	/** Repaints; with all also the map's POIs and layers again. */
	void refresh(boolean all);

	void redraw();

	void paintIfAllowed(CanvasGraphics g);

	void setActive(boolean active);

	void setMapEnabled(boolean enabled);

	void onLayerUpdate();

	boolean isAlwaysVisible();

	void onHide();

	void onDeactivate();

	/** A tap on the map at the screen point. */
	void onTap(int x, int y);

	boolean onFlingStart(int direction);

	void onSearch(boolean selection);

	void showTrackMenu(boolean track);

	boolean isPanelActive();

	void clearSuppress();

	// ---- the position

	void onLocationUpdate(LocationProvider provider, LocationFix fix);

	void onEvent(UiEvent type, Location2 location);

	boolean isFollowing();

	/** Centres the map on the position (and keeps it there) or stops doing so. */
	void setFollowing(boolean follow);

	boolean canTrackPosition();

	boolean isTrackingPosition();

	/** Lets the map centre itself on the position when it moves out of view. */
	void setAutoPosition(boolean auto);

	// ---- tracks, routes and POIs

	Track getTrack();

	void setTrack(Track track);

	void setTrackSet(TrackSet set, Track track);

	TrackSet getTrackSet();

	void setRoute(Track route);

	boolean isRouteVisible();

	boolean isTrackEditing();

	void centerOnNode(TrackPoint node, boolean locked);

	void onNodeSelected(TrackPoint node, boolean center);

	void showPoi(Poi poi);
}
