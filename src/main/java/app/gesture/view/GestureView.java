package app.gesture.view;

import java.util.Vector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.gesture.input.GestureConfig;
import app.gesture.view.event.TouchEvent;

/**
 * A view whose touch events go out through its event source to the listeners registered there.
 */
public class GestureView extends View {

	/** Hears the touch events of a gesture view. */
	public interface TouchListener {
		void onTouch(Object source, TouchEvent event);
	}

	/** The listeners of a view's touch events. */
	public static class Listeners {
		private final Vector<TouchListener> listeners = new Vector<>();

		public void add(TouchListener listener) {
			// No duplicate check: a listener added twice hears each event twice.
			listeners.addElement(listener);
		}

		public void dispatch(Object source, TouchEvent event) {
			// Iterates a copy, so a listener may add listeners while an event goes out; the new
			// ones hear only later events.
			for (TouchListener listener : new Vector<>(listeners)) {
				listener.onTouch(source, event);
			}
		}
	}

	/** Where the view's touch events go out. */
	public static class EventSource {
		public final Listeners listeners = new Listeners();
	}

	public final EventSource eventSource = new EventSource();
	/**
	 * Kept for subclasses, which read the slop from it.
	 */
	protected final GestureConfig config;

	public GestureView(Context context, AttributeSet attrs, GestureConfig config) {
		super(context, attrs);
		this.config = config;
	}
}
