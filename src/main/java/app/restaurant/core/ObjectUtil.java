/*
 * Static helpers for null-aware equality, condition checks and null-tolerant string conversion.
 */
package app.restaurant.core;

/**
 * Methods that cover multiple subclasses of Object.
 */
public final class ObjectUtil {

	/**
	 * True for the same reference, including two nulls, and false when only one side is null;
	 * otherwise a.equals(b) decides.
	 */
	public static boolean equalsNullSafe(final Object a, final Object b) {
    	if (a == b) {
    	    return true;
    	}
    	if ((a == null) && (b == null)) {
            return true;
        }
    	if ((a == null) || (b == null)) {
            return false;
        }
    	return (a != null) && a.equals(b);
   }

	/**
	 * Throws an unchecked RuntimeException carrying the given text when the condition is false.
	 */
	public static void check(final boolean something, final String throwDescriptionIfFalse) {
	   	if (!something) {
	   		throw new RuntimeException(throwDescriptionIfFalse);
	   	}
	}
	
	public static void requireNotNull(final Object something, final String throwDescriptionIfNull) {
	   	if (something == null) {
	   		throw new NullPointerException(throwDescriptionIfNull);
	   	}
	}
	
	// see Objects.toString
	public static String toStringOrEmpty(final Object obj) {
		return (obj != null ? obj.toString() : "");
    }
}
