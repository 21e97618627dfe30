/*
 * A horizontally scrolling pager that holds one LinearLayout container of widget pages, sizes each
 * page to a full page and snaps to page boundaries. Touches go first to a GestureDetector for
 * flings, which are ignored while flingDisabled is true, and then to onTouch, which compares the
 * raw x where a drag started with where it was lifted and moves currentIndex by one page. Swipes
 * and flings set scrollX to currentIndex times pageWidth, scroll there and notify the listener;
 * setCurrentView jumps without notifying. childCount is a cached copy of the container's size that
 * the lookup, removal and layout methods refresh.
 */
package app.ui;

import android.content.Context;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

import shared.onyx.microedition.lcdui.Widget;
import shared.onyx.microedition.lcdui.WidgetSystemTouchListener;

public class WidgetPager extends HorizontalScrollView implements View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * The single child LinearLayout that holds the pages; most methods dereference it, so addView
	 * must run before them.
	 */
	private LinearLayout container;
	private int scrollX = 0;
	/**
	 * onFling reads this cache without refreshing it, so the value is only as current as the last
	 * lookup, removal or resize.
	 */
	private int childCount = 0;
	private int currentIndex = 0;
	private float startX = 0;
	/**
	 * True until the first ACTION_MOVE of a gesture records startX; ACTION_UP sets it back to
	 * true.
	 */
	private boolean swipeReady = true;
	private int pageWidth = 0;
	private float lastTouchX;
	private int lastWidth;
	private int lastHeight;

	/**
	 * While true, onFling returns false at once, so only onTouch handles swipes.
	 */
	private boolean flingDisabled = true;

	private Display display;

	private WidgetSystemTouchListener systemTouchListener;
	private Action listener;

	/**
	 * The int argument is not used; unlike the no-argument constructor, this one also sets the
	 * page width, gesture detector and touch listener.
	 */
	public WidgetPager(int all) {
		this();
		pageWidth = WidgetPanel.getWidgetsWidth();
		gestureDetector = new GestureDetector(this);

		setOnTouchListener(this);
	}

	public WidgetPager() {
		super(MIDlet.getContext());
		display = ((WindowManager) MIDlet.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// No container exists yet at this point, so only the pager's own layout params are set.
		relayout();
	}

	private int indexOfWidgetId(String widgetId) {
		if (widgetId == null) {
			return -1;
		}
		// Children that are not a Widget are skipped; a match returns its position in the
		// container.
		childCount = container.getChildCount();
		View view;
		for (int i = 0; i < childCount; i++) {
			view = container.getChildAt(i);
			if (view instanceof Widget) {
				if (((Widget) view).getWidgetId().equals(widgetId)) {
					return i;
				}
			}
		}
		return -1;
	}

	private int indexOfView(View widget) {
		childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (widget == container.getChildAt(i)) {
				return i;
			}
		}
		return -1;
	}

	private void notifyListener() {
		if (listener != null) {
			listener.execute();
		}
	}

	@Override
	public void addView(View child) {
		super.addView(child);

		// Each added child replaces container and is cast to LinearLayout, so only a LinearLayout
		// may be added.
		container = (LinearLayout) child;
	}

	public Widget findWidgetById(String widgetId) {
		if (widgetId == null) {
			return null;
		}
		childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = container.getChildAt(i);
			if (view instanceof Widget) {
				Widget widget = (Widget) view;
				if (widget.getWidgetId().equals(widgetId)) {
					return widget;
				}
			}
		}
		return null;
	}

	public void relayout() {
		updateSize(false);
	}

	/**
	 * With actual true the size comes from the display minus MIDlet.statusBarHeight; otherwise it
	 * comes from the widget panel. Nothing happens unless width or height differ from the last call.
	 */
	public void updateSize(boolean actual) {
		int newWidth = (actual) ? display.getWidth() : WidgetPanel.getWidgetsWidth();
		int newHeight = (actual) ? display.getHeight() - MIDlet.statusBarHeight : WidgetPanel.getWidgetsHeight();
		// lastWidth and lastHeight hold the sizes before the icon-page height is subtracted.
		// Example: in landscape from the panel with height 800 and iconPageHeight 100, the pager
		// and each page get height 700.
		if (lastWidth != newWidth || lastHeight != newHeight) {
			lastWidth = newWidth;
			lastHeight = newHeight;
			// Only ROTATION_0 counts as portrait; all other rotations take the landscape branch.
			boolean portrait = (MIDlet.getRotation() == Surface.ROTATION_0);
			ViewGroup.LayoutParams p = getLayoutParams();
			newHeight = (portrait && !actual) ? newHeight : newHeight - WidgetPanel.iconPageHeight;
			if (p != null) {
				if (portrait) {
					p.height = newHeight;
					p.width = ViewGroup.LayoutParams.FILL_PARENT;
				} else {
					p.height = newHeight;
					p.width = newWidth;
				}
			} else {
				if (portrait) {
					p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, newHeight);
				} else {
					p = new FrameLayout.LayoutParams(newWidth, newHeight);
				}
				setLayoutParams(p);
			}
			if (container != null) {
				childCount = container.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View childView = container.getChildAt(i);
					ViewGroup.LayoutParams params = childView.getLayoutParams();
					// Sizes that are not positive leave the page alone, but resize is still
					// called; pageWidth changes only when there is at least one page.
					if (newHeight > 0) {
						if (params != null) {
							params.height = newHeight;
						}
						childView.setMinimumHeight(newHeight);
					}
					if (newWidth > 0) {
						if (params != null) {
							params.width = newWidth;
						}
						pageWidth = newWidth;
						childView.setMinimumWidth(newWidth);
					}
					((Widget) childView).resize(newWidth, newHeight);
				}
			}
		}
	}

	/**
	 * 
	 * @param current
	 *            View
	 * @return boolean
	 */
	public boolean isCurrentView(View current) {
		// Checks the index against the current size; getCurrentView does not, and getChildAt
		// returns null for an index outside the range, which refreshCurrentView checks for.
		return container.getChildCount() > currentIndex && current == container.getChildAt(currentIndex);
	}

	public View getCurrentView() {
		return container.getChildAt(currentIndex);
	}

	public int getScrollViewCount() {
		return container.getChildCount();
	}

	public void refreshCurrentView() {
		View view = getCurrentView();
		if (view != null) {
			setCurrentView(view);
		}
	}

	// ###########
	// ### events
	// ###########

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		if (flingDisabled) {
			return false;
		}

		if (e1 == null || e2 == null) {
			return false;
		}

		// deltaX is positive when the finger moves left. Example: from x 700 to x 300 with a speed
		// above 300 moves to the next page, unless the pager is already on the last page.
		float deltaX = e1.getX() - e2.getX();
		boolean result = true;

		if (deltaX > 300 && Math.abs(velocityX) > 300) {
			if (currentIndex < childCount - 1) {
				currentIndex++;
			}
		} else if (deltaX < -300 && Math.abs(velocityX) > 300) {
			if (currentIndex > 0) {
				currentIndex--;
			}
		} else {
			result = false;
		}

		// The pager snaps to the page and the listener is notified even when the fling did not
		// change the page.
		scrollX = currentIndex * pageWidth;
		smoothScrollTo(scrollX, 0);
		notifyListener();

		return result;
	}

	private GestureDetector gestureDetector;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// On touch-down the system touch listener may claim the gesture; returning true takes it
		// away from the child pages.
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && (systemTouchListener != null)) {
			if (systemTouchListener != null && systemTouchListener.handleTouch((int) event.getX(), (int) event.getY())) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// With flings disabled the detector reports nothing handled, so every event falls through
		// to the swipe logic below.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		} else {
			Boolean consumed = false;
			// Raw screen coordinates are used for both the start and the end of the swipe.
			int curX = (int) event.getRawX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				if (swipeReady) {
					startX = curX;
					swipeReady = false;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				// A touch with no move leaves swipeReady true, so startX becomes the lift point,
				// the distance is zero, and the pager just snaps back to the current page.
				if (swipeReady) {
					startX = curX;
				}
				swipeReady = true;
				consumed = true;
				lastTouchX = curX;
				// a swipe counts once it covers a tenth of the page width
				if (startX - lastTouchX > pageWidth / 10) {
					// Example: with pageWidth 1080 the finger must travel more than 108 pixels,
					// and the index stops at the last page.
					if (currentIndex < container.getChildCount() - 1) {
						currentIndex++;
						View v = getCurrentView();
						MIDlet.hideKeyboard(null);
					}
				} else if (lastTouchX - startX > pageWidth / 10) {
					if (currentIndex > 0) {
						currentIndex--;
						View v = getCurrentView();
						MIDlet.hideKeyboard(null);
					}
				}
				scrollX = currentIndex * pageWidth;
				smoothScrollTo(scrollX, 0);
				notifyListener();
				break;
			}
			}
			// Only ACTION_UP is consumed; downs and moves go on to the scroll view, so the content
			// follows the finger.
			return consumed.booleanValue();
		}
	}

	@Override
	public void removeView(View child) {
		// indexOfView also refreshes childCount, which the check below uses as the count before
		// the removal.
		int childIndex = indexOfView(child);
		if (childIndex == -1) {
			return;
		}
		// Removing a page before the current one shifts the current index down, so the same page
		// stays selected; removing the current last page selects the one before it.
		if (currentIndex > childIndex || currentIndex == childCount - 1 && currentIndex > 0) {
			currentIndex--;
		}
		container.removeView(child);
	}

	public void setCurrentView(View view) {
		// Focus is requested even when the view is not a page; then the index stays unchanged, but
		// the keyboard is still hidden because -1 differs from currentIndex.
		view.requestFocus();
		int index = indexOfView(view);
		if (index != currentIndex) {
			MIDlet.hideKeyboard(null);
		}
		if (index != -1) {
			currentIndex = index;
			scrollX = currentIndex * pageWidth;

			// The scroll is posted to the view's queue and runs later on the UI thread, reading
			// scrollX at that time.
			post(new Runnable() {

				@Override
				public void run() {
					scrollTo(scrollX, 0);
				}
			});

		}
	}

	public void setCurrentWidgetById(String widgetId) {
		int index = indexOfWidgetId(widgetId);
		childCount = container.getChildCount();
		if (index >= 0 && index < childCount) {
			setCurrentView(container.getChildAt(index));
		}
	}

	public void setListener(Action listener) {
		this.listener = listener;
	}

	public void setWidgetSystemTouchListener(WidgetSystemTouchListener systemTouchListener) {
		this.systemTouchListener = systemTouchListener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false lets the down event pass through onTouch to the scroll view.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
