package lib.core.user;

/**
 * One user of an account: the user's id and the name shown for it.
 */
public class UserEntry {

	/**
	 * The id tells users apart; the name is only shown.
	 */
	public final String id;
	public final String name;

	public UserEntry(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
