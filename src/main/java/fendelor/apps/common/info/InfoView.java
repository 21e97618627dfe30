/*
 * Lists the POIs of a PoiList as buttons in a vertical layout, each showing the name and, when
 * there is one, the description on a second line; tapping a button passes that POI to
 * PoiDrawingPane.openPoi. The Back button and every command return the display to the program's
 * map controls.
 */
package fendelor.apps.common.info;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.map2.PoiDrawingPane;
import app.ui.Item;
import app.ui3.AppMain;
import core.shared.poi.Poi;
import core.shared.poi.PoiList;
import fendelor.apps.common.AppContext;
import onyx.microedition.lcdui.ContentScreen;
import shared.onyx.lang.StringTable;

/**
 * A screen that lists POIs lying close together (the anchor first): a tap on one opens it, Back
 * goes back to the map.
 */
public class InfoView extends ContentScreen {

	public InfoView(PoiList set) {
		// The title is the selected POI's name, or the info title when the list or its selection
		// is null.
		super(set != null && set.getSelected() != null ? set.getSelected().getName() : StringTable.infoTitle, true, true);
		LinearLayout list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		// With a null list the screen holds only the Back button.
		if (set != null) {
			for (final Poi poi : set.getPois()) {
				Button row = new Button(getContext());
				row.setText(poi.getDescription() != null ? poi.getName() + "\n" + poi.getDescription() : poi.getName());
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PoiDrawingPane.openPoi(poi);
					}
				});
				list.addView(row);
			}
		}
		Button back = new Button(getContext());
		back.setText(StringTable.backLabel);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null works here because onCommand ignores its argument.
				onCommand(null);
			}
		});
		list.addView(back);
		setContentView(list);
	}

	/** Any command goes back to the map. */
	@Override
	public void onCommand(Item command) {
		AppMain.getDisplay().show(AppContext.getInstance().getGui());
	}

	@Override
	public String getIconName() {
		return "wp.svg";
	}
}
