package app.fileio;

/**
 * The kind of a storage root.
 */
public enum RootType {
	/**
	 * Each root has exactly one of these kinds.
	 */
	TYPE_INTERN, TYPE_EXTERN, TYPE_EXTERN_READONLY, TYPE_UNKNOWN
}
