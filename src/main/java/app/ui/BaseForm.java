package app.ui;

import java.util.Vector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import app.restaurant.core.LayoutBuilder;
import shared.onyx.microedition.lcdui.FormStyle;
import shared.onyx.microedition.lcdui.VisualisationMode;
import shared.onyx.microedition.lcdui.ViewMode;
import shared.onyx.microedition.lcdui.Widget;

/**
 * A form: a title, a line of text and the items appended to it one below the other, with
 * commands in its menu that go to its item listener. It is shown on a titled list screen (made
 * when the form is first shown, with the title set by then).
 */
public class BaseForm implements WidgetView {
	private String title;
	private final FormStyle style;
	private final Vector<Component> items = new Vector<>();
	private final Vector<Item> commands = new Vector<>();
	private final LinearLayout content = new LinearLayout(MIDlet.getContext());
	private final TextView textView = new TextView(MIDlet.getContext());
	private ItemListener listener;
	private ListScreen screen;

	public BaseForm(String title, FormStyle style) {
		this.title = title;
		this.style = style;
		content.setOrientation(LinearLayout.VERTICAL);
		textView.setVisibility(View.GONE);
		// Always the first child; removeAll adds it back after clearing.
		content.addView(textView);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The line of text above the items. */
	public void setText(String text) {
		textView.setText(text);
		textView.setVisibility(text != null ? View.VISIBLE : View.GONE);
	}

	public void setItemListener(ItemListener listener) {
		this.listener = listener;
		// Before the screen exists, listener and commands are only stored; screen() hands them
		// over when it makes the screen.
		if (screen != null) {
			screen.setListener(listener);
		}
	}

	public void addCommand(Item command) {
		commands.addElement(command);
		if (screen != null) {
			screen.addMenuItem(command);
		}
	}

	/** Appends the item; its index is returned. */
	public int append(Component item) {
		items.addElement(item);
		View view = item.getAndroidView();
		// A view can have only one parent, so it is taken from its old one first; Android throws
		// otherwise.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		content.addView(view);
		return items.size() - 1;
	}

	public Component getItem(int index) {
		return items.elementAt(index);
	}

	public int getItemCount() {
		return items.size();
	}

	public void removeAll() {
		items.clear();
		content.removeAllViews();
		content.addView(textView);
	}

	/** Shows the items as they are now. */
	public void onRefresh() {
		content.requestLayout();
		content.invalidate();
	}

	/** Makes the form the current screen. */
	public void show() {
		DisplayController.instance.setCurrent2(this);
	}

	private ListScreen screen() {
		if (screen == null) {
			// Made once, with the title of that moment; a later setTitle does not reach it.
			screen = new ListScreen(title, ViewMode.DEFAULT) {
				@Override
				public void attachRoot(ViewGroup root) {
					// Adds the content only once, even when the screen is attached again.
					if (content.getParent() == null) {
						root.addView(content);
					}
				}
			};
			if (listener != null) {
				screen.setListener(listener);
			}
			for (Item command : commands) {
				screen.addMenuItem(command);
			}
		}
		return screen;
	}

	@Override
	public void close() {
		screen().close();
	}

	@Override
	public void onHide() {
		screen().onHide();
	}

	@Override
	public void show3() {
		screen().show3();
	}

	@Override
	public boolean isShown() {
		// Does not make the screen: a form never shown is not shown.
		return screen != null && screen.isShown();
	}

	@Override
	public Object getView() {
		return screen().getView();
	}

	@Override
	public Object getContentView() {
		return screen().getContentView();
	}

	@Override
	public void attach(WidgetView parentView, int position, LayoutBuilder builder) {
		screen().attach(parentView, position, builder);
	}

	@Override
	public Widget getWidget() {
		return screen().getWidget();
	}

	@Override
	public String getWidgetId() {
		// The class name, so all forms of one class share this id.
		return getClass().getName();
	}

	@Override
	public VisualisationMode getVisualisationMode() {
		return screen().getVisualisationMode();
	}

	@Override
	public void reset() {
		screen().reset();
	}

	@Override
	public void setTicker(Ticker title) {
		screen().setTicker(title);
	}
}
