/*
 * A scrolling screen of tappable rows, each an icon beside a price and a title. Callers add
 * RowItems and then call layoutRows, which sorts them by priority and rebuilds the content:
 * highlighted rows take a full line, others go two per line with blank fillers. Row widths come
 * from the static widgetsWidth, set from WidgetPanel in the constructor and from the new width on
 * resize, which also lays the rows out again.
 */
package app.ui2;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.restaurant.core.IconKind;
import app.ui.Bitmap2;
import app.ui.Item;
import app.ui.WidgetPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.microedition.midlet.MIDlet;

import onyx.microedition.lcdui.ContentScreen;
import onyx.util.IconRepository;

import fendelor.apps.navBrowser.R;

public class RowListScreen extends ContentScreen {
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	private ArrayList<RowItem> rows;
	/**
	 * Shared by every screen and row; updateLayoutParams reads it, so a resize on one screen
	 * changes the widths computed for all.
	 */
	private static int widgetsWidth;
	/**
	 * Counter behind RowItem ids; ids rise in creation order and break priority ties.
	 */
	private static int lastId;
	
	public static class RowItem implements Comparable<RowItem> {
		public int priority = 1; // höher ist besser, 1 ist default
		public boolean highlighted;
		private int textSize;
		private int id = RowListScreen.getNextId();
		
		private TextView priceView;
		private TextView titleView;
		private LinearLayout rowLayout;
		private ImageView iconView;
		
		private int unit;
		
		public RowItem(final Bitmap2 icon, String title) {
			rowLayout = new LinearLayout(MIDlet.getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setGravity(Gravity.CENTER_VERTICAL);

			priceView = new TextView(MIDlet.getContext());
			titleView = new TextView(MIDlet.getContext());
			
			
			// unit is a quarter of the icon width, using the default item icon when none is given;
			// a 64-pixel icon gives unit 16, a 16 px title and a 48 px price.
			int imgOffset = 4;
			if (icon != null)
				unit = icon.getWidth() / imgOffset;
			else
				unit = loadDefaultIcon("").getWidth() / imgOffset;
			
			textSize = unit * 3; 
			
			LinearLayout textLayout = new LinearLayout(MIDlet.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			textLayout.setLayoutParams(params);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			textLayout.setGravity(Gravity.CENTER);
			
			iconView = new ImageView(MIDlet.getContext());
			iconView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onIconClick();
				}
			});
			if (icon != null)
				iconView.setImageBitmap(icon.bitmap);
			iconView.setPadding(unit/2, 4, 0, 4);
			rowLayout.addView(iconView);
			
			priceView.setText("00.00");
			priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			priceView.setGravity(Gravity.CENTER);
			priceView.setTextColor(0xff053868);
			priceView.setIncludeFontPadding(false);
			priceView.setPadding(0, 0, 0, 0);
			textLayout.addView(priceView);
			
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextColor(0xff053868);
			titleView.setIncludeFontPadding(false);
			textLayout.addView(titleView);
			
			rowLayout.addView(textLayout);
			
			rowLayout.setBackgroundResource(R.drawable.row_background);
			rowLayout.setClickable(true);
		}
		
		public void onIconClick() {
			
		}
		
		private static Bitmap2 loadDefaultIcon(String title) {
			Bitmap2 defaultBild = IconRepository.getInstance().getIcon(IconRepository.getInstance().getSettings().iconSet, IconKind.ITEM, title);
			return defaultBild;
		}

		@Override
		public int compareTo(RowItem other) {
			// Higher priority sorts first and equal priorities keep creation order: priority 3
			// comes before 1, and ids 5 and 7 at equal priority stay 5 then 7. A null other sorts
			// before this.
			if (other == null) return 1;
			if (other.priority == priority)
				return Integer.compare(id, other.id);
			return Integer.compare(other.priority, priority);
		}

		public Object getView() {
			return rowLayout;
		}

		public void updateLayoutParams() {
			// Height fits one line of each text plus 6 px; with widgetsWidth 400 a highlighted row
			// is 390 wide and the others 195 with a 6 px right margin.
			int viewHeight = priceView.getLineHeight() + titleView.getLineHeight() + 6;
			int viewWidth;
			if (highlighted) {
				viewWidth = widgetsWidth - 10;
			} else {
				viewWidth = widgetsWidth / 2 - 5;
			}
			
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
			rowParams.rightMargin = highlighted ? 0 : 6;
			rowParams.bottomMargin = 6;
			rowLayout.setLayoutParams(rowParams);
		}

		public void setHighlighted(boolean highlighted) {
			this.highlighted = highlighted;
			// Highlighted rows show the price at twice textSize while the title keeps its size;
			// the width only changes at the next layoutRows.
			int size = highlighted ? textSize * 2 : textSize;
			priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}

		public void setPriority(int value) {
			priority = value;
		}

		public void setPriceText(String price) {
			priceView.setText(price);
		}
	}

	private RowItem createEmptyRow() {
		RowItem item = new RowItem(null, "");
		// The color's alpha byte is zero, so the placeholder price is transparent and the filler
		// row shows only its background.
		item.priceView.setTextColor(0xffffff);
		return item;
	}

	/**
	 * Either side may be null and is then replaced by a blank filler row, which keeps a lone item
	 * at half width.
	 */
	private void addRowPair(RowItem leftItem, RowItem rightItem) {
		if (leftItem == null)
			leftItem = createEmptyRow();
		
		if (rightItem == null)
			rightItem = createEmptyRow();

		LinearLayout pairLayout = new LinearLayout(getContext());
		leftItem.updateLayoutParams();
		pairLayout.addView((View) leftItem.getView());
		rightItem.updateLayoutParams();
		pairLayout.addView((View) rightItem.getView());
		contentLayout.addView(pairLayout);
	}

	private static int getNextId() {
		lastId++;
		return lastId;
	}
	
	/**
	 * Only stores the row; nothing appears until layoutRows runs.
	 */
	public void addRow(RowItem row) {
		rows.add(row);
	}

	public void layoutRows() {
		RowItem leftItem = null;
		Collections.sort(rows);
		contentLayout.removeAllViews();
		for (RowItem item : rows) {
			View view = (View) item.getView();
			// A View can have only one parent, so each row is detached from the pair layout of an
			// earlier pass before being added again.
			if (view.getParent() instanceof LinearLayout)
				((LinearLayout) view.getParent()).removeView(view);
			// A highlighted row first flushes any waiting left item as a pair with a blank; for
			// rows A, B highlighted, C, D the lines are A plus blank, B, then C plus D.
			if (item.highlighted) {
				if (leftItem != null) {
					addRowPair(leftItem, null);
					leftItem = null;
				}
				item.updateLayoutParams();
				contentLayout.addView(view);
			} else if (leftItem == null) {
				leftItem = item;
			} else {
				addRowPair(leftItem, item);
				leftItem = null;
			}
		}
		if (leftItem != null)
			addRowPair(leftItem, null);
	}
	
	public void clearRows() {
		// Views already shown stay until the next layoutRows clears contentLayout.
		rows.clear();
	}
	
	public RowListScreen(String title) {
		super(title, false, true);
		
		scrollView = new ScrollView(MIDlet.getContext());
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(0, 0, 0, 0);
		
		scrollView.addView(contentLayout);
		rows = new ArrayList<RowItem>();
		widgetsWidth = WidgetPanel.getWidgetsWidth();
		this.setContentView(scrollView);
	}
	
	@Override
	public void onCommand(Item command) {
	}

	@Override
	public String getIconName() {
		return null;
	}
	
	@Override
	public void onScreenResize(int width, int height) {
		super.onScreenResize(width, height);
		widgetsWidth = width;
		layoutRows();
	}
}
