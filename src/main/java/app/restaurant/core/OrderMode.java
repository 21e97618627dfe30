/*
 * Describes a sort order by id, display label and comparator, plus a reversed flag. serialize
 * writes the id, a semicolon and 1 or 0. parse splits such text, finds the mode with that id in
 * the given array and adjusts it with withReversed. withReversed returns the same object, or a
 * copy whose comparator is wrapped in ReverseComparator and whose flag is flipped.
 */
package app.restaurant.core;

public class OrderMode {

	private boolean reversed = false;

	private ObjectComparator comparator;

	private String id;

	private String label;

	public OrderMode(String id, String label, ObjectComparator comparator) {
		this.id = id;
		this.label = label;
		this.comparator = comparator;
	}

	public static OrderMode parse(OrderMode[] orderModes, String serializeStr) throws Exception {
		String[] split = StringUtils.splitWithLimit(serializeStr, ';', 2);
		if (split.length < 2) {
			throw new Exception("#getOrderModeFromSerializedString - not enough parts:" + split.length + "\"" + serializeStr + "\"!");
		}
		String id = split[0];
		// Only "1" means reversed; any other text counts as not reversed. For example, "name;1"
		// yields the mode with id name in reversed form.
		boolean reversed = split[1].equals("1");
		
		OrderMode orderModeFromId = null;
		
		for (int i = 0; i < orderModes.length; i++) {
			if (orderModes[i].getId().equals(id)) {
				orderModeFromId = orderModes[i];
				break;
			}
		}
		if (orderModeFromId == null) {
			throw new Exception("#getOrderModeFromSerializedString - no OrderMode found for id \"" + id + "\"!");
		}
		return orderModeFromId.withReversed(reversed);
	}

	public OrderMode withReversed(boolean reversed) {
		if (this.reversed == reversed) {
			return this;
		} else {
			return new OrderMode(this, true);
		}
	}
	
	public ObjectComparator getComparator() {
		return comparator;
	}
	
	public String getId() {
		return id;
	}
	
	public String getLabel() {
		return label;
	}

	public boolean isReversed() {
		return reversed;
	}
	
	public String serialize() {
		return id + ";" + (reversed ? "1" : "0");
	}
	
	private OrderMode(OrderMode copyOf, boolean isReveresed) {
		this.id = copyOf.id;
		this.label = copyOf.label;
		this.comparator = (isReveresed ? new ReverseComparator(copyOf.comparator) : copyOf.comparator);
		this.reversed = copyOf.reversed;
		if (isReveresed) {
			this.reversed = !this.reversed;
		}
	}
}
