package app.ui;

/**
 * A command the user can choose: a label, a command type and a priority (a lower value comes
 * first). Types: 1 screen, 2 back, 3 cancel, 4 ok, 5 help, 6 stop, 7 exit, 8 item.
 */
public class Item {

    /** The command type, as given to the constructor. */
    public final int type;

    private final String label;

    private final int priority;

    /**
     * No equals override: commands are compared by identity, as WaypointDialog and Menus do with
     * ==.
     */
    public Item(String label, int commandType, int priority) {
        this.label = label;
        this.type = commandType;
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public int getCommandType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    /** Item commands (type 8) belong to a form item and show as its buttons. */
    public boolean isButton() {
        // Only type 8; ok (4) and the other types are menu commands.
        return type == 8;
    }

    @Override
    public String toString() {
        return label;
    }
}
