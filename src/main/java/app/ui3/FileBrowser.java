package app.ui3;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Vector;

import app.restaurant.tracklog.TrackStorage;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.WidgetView;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;

/**
 * Lists a folder (a path or file URL): ".." (not above the folder it started in), its folders
 * and the files the filter accepts or whose names end with one of the suffixes, by name. A folder
 * chosen is listed; a file chosen is opened (openFile, by default onFileSelected with its file
 * URL). The commands given apply to the row chosen (onCommand); Cancel ends it (onCancel).
 */
public class FileBrowser extends ListScreen implements ItemListener {
	public static final Item CANCEL_COMMAND = new Item(StringTable.cancelLabel, 3, 99);

	private final File root;
	private final String[] suffixes;
	private final FileFilter filter;
	private final Item[] commands;
	private final Vector<File> rows = new Vector<>();
	private File folder;

	public FileBrowser(String title, String path, int style, String[] suffixes, FileFilter filter, Item[] commands) {
		super(title, 0x13);
		this.root = TrackStorage.toFile(path);
		this.folder = root;
		this.suffixes = suffixes;
		this.filter = filter;
		// Null commands become an empty array, so the loop and the menu need no check. Cancel is
		// always the last menu entry.
		this.commands = commands != null ? commands : new Item[0];
		for (Item command : this.commands) {
			addMenuItem(command);
		}
		addMenuItem(CANCEL_COMMAND);
		setListener(this);
	}

	/** Lists the folder and shows the browser. */
	public void show() {
		list(folder);
		AppMain.getDisplay().setCurrent(this);
	}

	/** The folder listed now. */
	public File getFolder() {
		return folder;
	}

	/** The file URLs of the rows listed (".." as the parent). */
	public Vector<File> getRows() {
		return rows;
	}

	private boolean isFile(File f) {
		// The filter may accept folders too. Such a folder is treated as a file: it is opened, not
		// listed.
		if (filter != null && filter.accept(f)) {
			return true;
		}
		if (f.isFile()) {
			for (String suffix : suffixes) {
				// The name is lowercased before matching, so suffixes must be given in lowercase.
				// suffixes must be non-null whenever the filter doesn't accept the file.
				if (f.getName().toLowerCase().endsWith(suffix)) {
					return true;
				}
			}
		}
		return false;
	}

	private void list(File dir) {
		folder = dir;
		// A folder that doesn't exist is created, so it lists as empty.
		dir.mkdirs();
		rows.clear();
		clear();
		// ".." is offered only below the starting folder. rows and the list items are added in the
		// same order, so the selected index picks the matching File.
		if (!dir.equals(root) && dir.getParentFile() != null) {
			rows.add(dir.getParentFile());
			addItemToAdapter(new ListItem("..", null));
		}
		File[] entries = dir.listFiles();
		// listFiles gives null for a non-folder or on an I/O error. This lists nothing instead.
		if (entries == null) {
			entries = new File[0];
		}
		Arrays.sort(entries);
		for (File f : entries) {
			if (f.isDirectory() && !isFile(f)) {
				rows.add(f);
				addItemToAdapter(new ListItem(f.getName() + "/", null));
			}
		}
		for (File f : entries) {
			if (isFile(f)) {
				rows.add(f);
				addItemToAdapter(new ListItem(f.getName(), null));
			}
		}
	}

	private static String url(File f) {
		return "file://" + f.getAbsolutePath();
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		int index = getSelectedIndex();
		// With no valid selection, chosen is null. Then only Cancel acts.
		File chosen = index >= 0 && index < rows.size() ? rows.elementAt(index) : null;
		if (item == CANCEL_COMMAND) {
			onCancel();
		} else if (item == SELECT_ITEM && chosen != null) {
			if (isFile(chosen)) {
				openFile(url(chosen));
			} else {
				list(chosen);
			}
		} else if (chosen != null && isFile(chosen)) {
			onCommand(item, url(chosen));
		}
	}

	/** Opens the file chosen: onFileSelected. */
	protected void openFile(String filename) {
		onFileSelected(filename);
	}

	public void onFileSelected(String url) {
	}

	public void onCancel() {
	}

	public void onCommand(Item command, String path) {
	}
}
