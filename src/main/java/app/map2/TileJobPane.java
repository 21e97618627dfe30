package app.map2;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import app.restaurant.core.AppLog;
import app.ui.Bitmap2;
import app.ui.Item;
import app.ui3.AppMain;
import app.ui3.Dialogs;
import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.DescriptorHolder;
import onyx.microedition.lcdui.ContentScreen;
import shared.onyx.lang.StringTable;

/**
 * The screen of a job on the tiles of an area (save them or delete them): it shows the map, the
 * size and number of the tiles, the levels to start from (the first level worked on, firstIndex),
 * a progress bar and Start and Cancel. Start runs processAllTiles in the background; at its end,
 * or on Cancel before the start, hide is called. The counters tell what the job found and did.
 */
public abstract class TileJobPane extends ContentScreen {
	/** Deletes the tiles found (else downloads the missing ones). */
	protected boolean deleteMode;
	/**
	 * existingCount: tiles already there (deleted in delete mode). requestedCount: tiles asked
	 * for. loadedCount: those that came. deleteOnly reports requested minus loaded as failed.
	 */
	protected int existingCount;
	protected int requestedCount;
	protected int loadedCount;
	/** The first level of the map worked on. */
	protected int firstIndex;
	protected int tileCount;
	protected String sizeText;
	protected final Gauge progressGauge;

	private static final Item CANCEL = new Item(StringTable.cancelLabel, 3, 1);

	private final TextView name;
	private final TextView size;
	private final TextView tiles;
	private final LinearLayout body;
	/**
	 * Volatile because cancel sets it from a button while processAllTiles reads it on the job's
	 * thread.
	 */
	private volatile boolean cancelled;
	/**
	 * Set by start and cleared only in the end step posted after processAllTiles.
	 */
	private boolean running;

	/** The progress bar: setValue may be called from any thread. */
	public class Gauge {
		final ProgressBar bar = new ProgressBar(MIDlet.getContext(), null, android.R.attr.progressBarStyleHorizontal);

		public void setValue(final int value) {
			// Posted, so the bar is changed through AppMain.post and not on the job's thread.
			AppMain.post(new Runnable() {
				@Override
				public void run() {
					bar.setProgress(value);
				}
			});
		}
	}

	public TileJobPane(String title, boolean saveMap) {
		super(title, true, true);
		deleteMode = !saveMap;
		body = new LinearLayout(getContext());
		body.setOrientation(LinearLayout.VERTICAL);
		name = new TextView(getContext());
		size = new TextView(getContext());
		tiles = new TextView(getContext());
		progressGauge = new Gauge();
		body.addView(name);
		body.addView(size);
		body.addView(tiles);
		body.addView(progressGauge.bar);
		LinearLayout buttons = new LinearLayout(getContext());
		buttons.addView(button(StringTable.startLabel, Dialogs.okItem));
		buttons.addView(button(StringTable.cancelLabel, CANCEL));
		body.addView(buttons);
		setContentView(body);
	}

	private Button button(String label, final Item command) {
		Button b = new Button(getContext());
		b.setText(label);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCommand(command);
			}
		});
		return b;
	}

	/**
	 * Shows the map's name, the size text and the number of tiles, a note and an icon when given,
	 * and the levels to choose the first one from.
	 */
	public void setInfo(String mapName, String sizeInfo, int count, String note, Bitmap2 icon, DescriptorHolder[] levels) {
		name.setText(mapName);
		size.setText(sizeInfo);
		tiles.setText(count + " " + StringTable.tileCountLabel);
		// The note and the level choice go just above the progress bar; at tracks that place as
		// views are inserted.
		int at = body.indexOfChild(progressGauge.bar);
		if (note != null) {
			TextView text = new TextView(getContext());
			text.setText(note);
			body.addView(text, at++);
		}
		if (icon != null) {
			ImageView image = new ImageView(getContext());
			image.setImageDrawable(new BitmapDrawable(getResources(), icon.bitmap));
			body.addView(image, 0);
			// The icon is inserted at the top, which pushes the bar down one place, so at moves
			// too.
			at++;
		}
		// A choice is offered only for two or more levels.
		if (levels != null && levels.length > 1) {
			RadioGroup choice = new RadioGroup(getContext());
			for (int i = 0; i < levels.length; i++) {
				RadioButton level = new RadioButton(getContext());
				// Ids are index plus 1 (level 0 has id 1); check and the listener undo the shift.
				level.setId(i + 1);
				level.setText(levels[i].type != null ? levels[i].type : levels[i].name);
				choice.addView(level);
			}
			choice.check(firstIndex + 1);
			choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					chooseFirstLevel(checkedId - 1);
				}
			});
			body.addView(choice, at);
		}
	}

	/** Starts the job at that level: the size and count are worked out again. */
	public void chooseFirstLevel(int index) {
		firstIndex = index;
		refreshStats();
		size.setText(StringTable.sizeLabel + ": " + sizeText);
		tiles.setText(tileCount + " " + StringTable.tileCountLabel);
	}

	/** Goes through the tiles of the area (in the background), counting and saving or deleting. */
	public abstract void processAllTiles();

	/** Works out tileCount and sizeText. */
	public abstract void refreshStats();

	/** The job started (true) or ended. */
	public abstract void onStateChanged(boolean active);

	public boolean isCancelled() {
		return cancelled;
	}

	/** Runs the job; hide follows its end. */
	public void start() {
		// A second Start while the job runs does nothing.
		if (running) {
			return;
		}
		running = true;
		cancelled = false;
		existingCount = requestedCount = loadedCount = 0;
		// At least 1, so a job with no tiles still gets a usable maximum.
		progressGauge.bar.setMax(Math.max(tileCount, 1));
		onStateChanged(true);
		AppMain.execute(new Runnable() {
			@Override
			public void run() {
				try {
					processAllTiles();
				} catch (Exception e) {
					AppLog.error(getClass().getName(), e);
				}
				AppMain.post(new Runnable() {
					@Override
					public void run() {
						running = false;
						onStateChanged(false);
						hide();
					}
				});
			}
		});
	}

	/** Stops a running job (hide follows its end) or closes the screen. */
	public void cancel() {
		cancelled = true;
		// During a job only the flag is set. processAllTiles has to poll isCancelled, and hide
		// follows its end.
		if (!running) {
			hide();
		}
	}

	@Override
	public void onCommand(Item command) {
		if (command == Dialogs.okItem) {
			start();
		} else {
			cancel();
		}
	}

	@Override
	public String getIconName() {
		return "map.svg";
	}

	/** Closes the screen: the map screen shows again. */
	public void hide() {
		AppMain.getDisplay().show(AppContext.getInstance().getGui());
	}

	/**
	 * What the job did, for the user (into text[0]): the tiles deleted, or those saved before,
	 * loaded now and not loaded. True when the job only deleted.
	 */
	public boolean deleteOnly(String[] text) {
		StringBuffer result = new StringBuffer();
		if (deleteMode) {
			result.append(existingCount).append(' ').append(StringTable.tilesDeleted);
		} else {
			result.append(existingCount).append(' ').append(StringTable.tilesAlreadySaved);
			result.append(loadedCount).append(' ').append(StringTable.tilesDownloadedMessage);
			// Requested but not loaded counts as failed: 10 requested and 7 loaded adds "3" and
			// the failed label.
			if (loadedCount < requestedCount) {
				result.append(requestedCount - loadedCount).append(' ').append(StringTable.tilesLoadFailed);
			}
		}
		text[0] = result.toString();
		return deleteMode;
	}
}
