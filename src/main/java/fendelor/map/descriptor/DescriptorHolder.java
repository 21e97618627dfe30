package fendelor.map.descriptor;

/**
 * One level of an atlas: its type (the "mapType<i>" label) and the name of the single map that
 * shows it ("mapName<i>"), and that map once it is linked.
 */
public class DescriptorHolder {
	public final String type;
	public final String name;
	private MapGroup group;
	private MapDescriptor descriptor;

	public DescriptorHolder(MapGroup group, String type, String name) {
		this.group = group;
		this.type = type;
		this.name = name;
	}

	public DescriptorHolder copy() {
		// Not a deep copy: the copy shares the group and the linked map.
		DescriptorHolder copy = new DescriptorHolder(group, type, name);
		copy.descriptor = descriptor;
		return copy;
	}

	/**
	 * A copy keeps the old group until this is called.
	 */
	public void setGroup(MapGroup group) {
		this.group = group;
	}

	public MapDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(MapDescriptor descriptor) {
		this.descriptor = descriptor;
	}
}
