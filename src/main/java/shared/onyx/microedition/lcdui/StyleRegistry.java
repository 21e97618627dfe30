package shared.onyx.microedition.lcdui;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The styles of items (form items and list entries), each kept as long as its item.
 */
public class StyleRegistry {

    /**
     * Weak keys, matched by equals: equal items share one style, and an entry goes once its item
     * is unreachable.
     */
    private static final Map<Object, Style> styles = new WeakHashMap<Object, Style>();

    /** The item's style, made on the first call. */
    public static synchronized Style getStyle(Object item) {
        // WeakHashMap is not synchronized itself, so both methods lock the class.
        Style style = styles.get(item);
        if (style == null) {
            style = new Style();
            styles.put(item, style);
        }
        return style;
    }

    /** The item's style, or null when it has none. */
    public static synchronized Style findStyle(Object item) {
        return styles.get(item);
    }
}
