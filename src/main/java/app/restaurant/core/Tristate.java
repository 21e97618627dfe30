/*
 * Fixed pair of boolean flags with three shared instances, all built through the private
 * constructor. of maps true to BOTH and false to SECOND_ONLY, so NEITHER is reachable only by
 * name.
 */
package app.restaurant.core;

public class Tristate {
	
	public static Tristate NEITHER = new Tristate(false, false);

	public static Tristate BOTH = new Tristate(true, true);
	
	public static Tristate SECOND_ONLY = new Tristate(false, true);

	private boolean firstFlag;

	private boolean secondFlag;
	
	private Tristate(boolean firstFlag, boolean secondFlag) {
		super();
		this.firstFlag = firstFlag;
		this.secondFlag = secondFlag;
	}
	
	public static Tristate of(boolean firstFlag) {
		if (firstFlag) {
			return BOTH;
		} else {
			return SECOND_ONLY;
		}
	}

	public boolean getFirstFlag() {
		return firstFlag;
	}

	public boolean getSecondFlag() {
		return secondFlag;
	}

	@Override
	public String toString() {
		return "Tristate(" + firstFlag + "," + secondFlag + ")";
	}
}
