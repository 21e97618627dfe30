package app.map2;

import app.restaurant.core.ItemList;
import app.restaurant.core.NamedTask;
import app.restaurant.core.TaskCallback;
import app.restaurant.core.TaskRunner;
import app.ui.BaseForm;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.SelectionItem;
import app.ui.WidgetView;
import app.ui3.Dialogs;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.FormStyle;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.VersionComparator;

/**
 * Form to choose between the available versions of a map group. If there is only one version,
 * the version is shown in the title instead of a choice.
 */
public abstract class VersionPickerForm extends BaseForm implements ItemListener {

    private SelectionItem versionChoice;
    private ItemList<MapGroup> versions;
    private int currentVersion;
    private TaskCallback callback;


    /**
     * Constructs the version picker for the given map group.
     *
     * @param subject the current map group
     * @param friend the completion receiver
     */
    public VersionPickerForm(MapGroup subject, TaskCallback friend) {
        super(subject.describe(false), FormStyle.NULL);
        setItemListener(this);
        addCommand(Dialogs.okItem);
        callback = friend;
        currentVersion = subject.getVersion();
        versions = subject.getRelatedList();
        // A choice is shown only for two or more versions; otherwise the single version goes into
        // the title.
        if (versions != null && versions.size() > 1) {
            // Sorting before filling the list keeps choice indexes equal to list indexes, which
            // onCommand relies on.
            versions.sort(new VersionComparator());
            versionChoice = new SelectionItem(StringTable.versionUsedLabel, 1);

            int ii = 0;
            for (MapGroup map : versions) {
                versionChoice.addItem(StringTable.versionLabel +
                                                     ' ' + map.version, null);
                // Every entry with the current version number is selected as it is appended.
                if (map.version == currentVersion) {
                    versionChoice.setSelected(ii, true);
                }
                ++ii;
            }
            append(versionChoice);
            setTitle(subject.getDisplayName());
        } else {
            setTitle(subject.getDisplayName() + ' ' + StringTable.versionLabel + ' ' + subject.version);
        }
    }

    /**
     * Applies the selected version to all related groups when it differs from the current one,
     * then closes the form.
     *
     * @param command the command event
     * @param display the system display
     */
    @Override
    public void onItemAction(Item command, WidgetView display) {
        if (command == Dialogs.okItem && versionChoice != null) {
            final int selected = versionChoice.getSelectedIndex();
            // The index is checked against the list size, since it may not refer to a version.
            if (selected >= 0 && versions != null && versions.size() > selected) {
                final MapGroup group = versions.elementAt(selected);
                if (group.version != currentVersion) {
                    // Every related group is given the chosen version before the background task
                    // runs applyVersion.
                    for(MapGroup map : versions)
                        map.setVersion(group.version);

                    // applyVersion runs on a task runner with the completion callback from the
                    // constructor; the form is refreshed right away without waiting for it.
                    TaskRunner.executeWithCallback(new NamedTask("Version select") {
                        @Override
                        protected void execute() throws Exception {
                            applyVersion(group);
                        }
                    },callback);
                }
            }
        }
        // Refresh happens for every command, including when nothing changed.
        this.onRefresh();
    }

    /**
     * Completes the version change
     *
     * @throws Exception asynchronous exception
     */
    protected abstract void applyVersion(MapGroup group) throws Exception;

}
