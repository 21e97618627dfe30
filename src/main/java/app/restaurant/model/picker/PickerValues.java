package app.restaurant.model.picker;

/**
 * The values of a number picker: the picker's raw values 0..getMaxPickerValue() stand for the
 * indices of the values, each shown by its label.
 */
public interface PickerValues {

    String getLabel(int pickerValue);

    int getMaxPickerValue();

    /**
     * Picker value to the value's index; toPickerValue goes back.
     */
    int toIndex(int pickerValue);

    int toPickerValue(int index);
}
