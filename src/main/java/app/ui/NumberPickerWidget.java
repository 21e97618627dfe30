/*
 * Wraps an Android NumberPicker in a labelled control item. A PickerValues source maps raw picker
 * values to and from indices and supplies the labels shown on the wheel. The constructor places
 * the picker between two separators, sets its maximum and formatter, turns value changes into
 * notifyChanged, and adjusts the picker's text colour and input filters.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import app.restaurant.core.AppLog;
import app.restaurant.model.picker.PickerValues;
import onyx.microedition.lcdui.Separators;

public class NumberPickerWidget extends ControlItem<NumberPicker> {

	private static class ValueFormatter implements NumberPicker.Formatter {

		private PickerValues valueSource;

		public ValueFormatter(PickerValues valueSource) {
			this.valueSource = valueSource;
		}

		@Override
		public String format(int value) {
			return valueSource.getLabel(value);
		}

	}

	private static void clearInputFilters(NumberPicker picker) {
		try {
			// remove all input filters on the edit field of the number picker
			View child = picker.getChildAt(0);
			if (child instanceof EditText) {
				((EditText) child).setFilters(new InputFilter[0]);
			}
		} catch (Exception e) {
			AppLog.error("NumberPicker hack failed! " + e.getMessage(), e);
		}
	}

	private static void setSelectorTextColor(NumberPicker numberPicker, int color) {
		try {
			// The private paint field is read by reflection; if that fails, a warning is logged
			// and the EditText colours are not changed either.
			Field f = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
			f.setAccessible(true);
			((Paint) f.get(numberPicker)).setColor(color);

			final int count = numberPicker.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = numberPicker.getChildAt(i);
				if (child instanceof EditText) {
					((EditText) child).setTextColor(color);
				}
			}
			numberPicker.invalidate();
		} catch (Exception e) {
			AppLog.warn("setNumberPickerTextColor", e);
		}
	}

	private PickerValues valueSource;

	public NumberPickerWidget(String label, final PickerValues valueSource) {
		super(label);

		this.valueSource = valueSource;

		getLayout().addView(Separators.create());
		final NumberPicker nPicker = new NumberPicker(MIDlet.getContext());
		setControl(nPicker);
		final NumberPicker picker = nPicker;

		getLayout().addView(Separators.create());

		// Only the maximum is set; the minimum stays at the picker's default.
		picker.setMaxValue(valueSource.getMaxPickerValue());
		picker.setFormatter(new ValueFormatter(valueSource));
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The listener gets raw picker values and converts both to indices before calling
				// onValueChanged, which here only calls notifyChanged.
				onValueChanged(valueSource.toIndex(oldVal), valueSource.toIndex(newVal));
			}
		});

		// The selector colour is forced to black only below API 26.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setSelectorTextColor(picker, Color.BLACK);
		}

		clearInputFilters(picker);
	}

	public int getValueIndex() {
		// Both the getter and setValueIndex convert through the same PickerValues, so callers
		// always work in indices.
		return valueSource.toIndex(getControl().getValue());
	}

	public void onValueChanged(int oldVal, int newVal) {
		notifyChanged();
	}

	public void setValueIndex(int index) {
		getControl().setValue(valueSource.toPickerValue(index));
	}
}
