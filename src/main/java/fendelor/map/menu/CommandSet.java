package fendelor.map.menu;

import java.util.Vector;

import app.ui.Item;

/**
 * The commands of the map list's entries, each for the kinds of maps it is offered for, in the
 * order they were added. An atlas (a map made of several) gets the commands for all maps; a net
 * map those for all, net and the vendor's net maps; an offline map those for all and offline
 * maps. Separators end a group of commands; the menus of this toolkit list the commands without
 * lines.
 */
public class CommandSet {
	private final boolean preferImages;
	private final Vector<Item> items = new Vector<>();
	private final Vector<MapKind[]> kinds = new Vector<>();

	/** With preferImages the commands are shown with their icons. */
	public CommandSet(boolean preferImages) {
		this.preferImages = preferImages;
	}

	public void add(Item item, MapKind kind) {
		items.addElement(item);
		// Each item gets its kinds at the same index, so items and kinds always stay the same
		// length.
		kinds.addElement(new MapKind[] { kind });
	}

	/** A command offered for two kinds of maps. */
	public void addShared(Item item, MapKind kind, MapKind other) {
		items.addElement(item);
		kinds.addElement(new MapKind[] { kind, other });
	}

	public void addSeparator() {
		// A separator is a null item with no kinds, so commandsFor never matches it and it appears
		// in no command list.
		items.addElement(null);
		kinds.addElement(new MapKind[0]);
	}

	/**
	 * The commands offered for any of the wanted kinds, in the order they were added.
	 */
	private Item[] commandsFor(MapKind... wanted) {
		Vector<Item> result = new Vector<>();
		for (int i = 0; i < items.size(); i++) {
			for (MapKind kind : kinds.elementAt(i)) {
				for (MapKind w : wanted) {
					// A command matching several wanted kinds, or added twice, is listed once, at
					// the place it was first added.
					if (kind == w && !result.contains(items.elementAt(i))) {
						result.addElement(items.elementAt(i));
					}
				}
			}
		}
		return result.toArray(new Item[0]);
	}

	public Item[] getCompositeCommands() {
		return commandsFor(MapKind.AllMaps);
	}

	public Item[] getNetCommands() {
		return commandsFor(MapKind.AllMaps, MapKind.NetMaps, MapKind.VendorNetMaps);
	}

	public Item[] getOfflineCommands() {
		return commandsFor(MapKind.AllMaps, MapKind.OfflineMaps);
	}
}
