/*
 * Drives up to three NumberPicker wheels over item lists and keeps them consistent. Any wheel's
 * value change reruns fill, which recomputes each wheel's list from level, in wheel order, and
 * lets setValues clamp its selection. In linked mode the lists of wheels two and three depend on
 * the selections to their left. The wheels exist only after setPicker or setNPicker has been
 * called.
 */
package foundation.pickerview.view;

import android.widget.NumberPicker;

import foundation.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Up to three wheels of items: linked (setPicker: the second level depends on the first, the third
 * on both) or independent (setNPicker). An item shows its getPickerViewText() when it has one.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private boolean linked;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private List<T> nItems2;
    private List<T> nItems3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        linked = true;
        items1 = options1;
        items2 = options2;
        items3 = options3;
        // A null second or third level leaves that wheel out; the first wheel is always created.
        createWheels(options2 != null, options3 != null);
    }

    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        linked = false;
        items1 = options1;
        nItems2 = options2;
        nItems3 = options3;
        createWheels(options2 != null, options3 != null);
    }

    private void createWheels(boolean second, boolean third) {
        wheelsLayout.removeAllViews();
        boolean[] shown = {true, second, third};
        for (int i = 0; i < 3; i++) {
            wheels[i] = shown[i] ? addWheel(options.labels[i]) : null;
            if (wheels[i] != null) {
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> fill());
            }
        }
        fill();
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] selection = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            if (wheels[i] != null) {
                // Refilling before each wheel gives it the range that matches the selections
                // already made. For example, (1, 3, 0) sets wheel one to 1, then fills wheel two
                // from items2.get(1) before selecting 3, clamped to that list's size.
                fill();
                wheels[i].setValue(Math.min(selection[i], wheels[i].getMaxValue()));
            }
        }
        fill();
    }

    private List<T> level(int i) {
        if (i == 0) {
            return items1;
        }
        if (!linked) {
            return i == 1 ? nItems2 : nItems3;
        }
        int first = selected(0);
        if (i == 1) {
            // A first selection with no matching sublist yields null, which fill shows as one
            // blank value.
            return items2 != null && first < items2.size() ? items2.get(first) : null;
        }
        int second = selected(1);
        return items3 != null && first < items3.size() && second < items3.get(first).size()
                ? items3.get(first).get(second) : null;
    }

    private int selected(int i) {
        return wheels[i] == null ? 0 : wheels[i].getValue();
    }

    private void fill() {
        for (int i = 0; i < 3; i++) {
            if (wheels[i] == null) {
                continue;
            }
            List<T> items = level(i);
            String[] values = new String[items == null ? 0 : items.size()];
            for (int v = 0; v < values.length; v++) {
                // With labels not centred, the label is appended to every value, e.g. item "5"
                // with label "kg" shows "5kg".
                values[v] = text(items.get(v)) + (options.isCenterLabel ? "" : options.labels[i]);
            }
            setValues(wheels[i], values);
        }
    }

    private static String text(Object item) {
        if (item == null || item instanceof CharSequence) {
            // A null item shows as the text "null".
            return String.valueOf(item);
        }
        try {
            // Uses a public no-argument getPickerViewText when the item's class has one; otherwise
            // NoSuchMethodException falls back to toString.
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return item.toString();
        }
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            // A wheel that was left out reports index 0, and the view argument is always null
            // here.
            options.optionsSelectListener.onOptionsSelect(selected(0), selected(1), selected(2), null);
        }
    }
}
