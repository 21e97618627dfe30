package fendelor.map.menu;

/**
 * The kinds of maps a command of the map list is offered for.
 */
public enum MapKind {
	/**
	 * An atlas gets only AllMaps commands; net maps also get NetMaps and VendorNetMaps ones.
	 */
	AllMaps, OfflineMaps, NetMaps, VendorNetMaps
}
