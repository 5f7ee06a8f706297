/*
 * Shows one wheel per enabled date field, and all wheels edit a single Calendar, selected. A wheel
 * change writes its field into selected and reruns fill. fill rebuilds every wheel's values from
 * min and max, so the day count follows the chosen month and year, then reselects each wheel from
 * selected. The start and end dates bound only the year wheel; returnData clamps the whole date
 * into the range.
 */
package foundation.pickerview.view;

import android.widget.NumberPicker;

import foundation.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Wheels for the parts of a date the builder's type asks for (year, month, day, hours, minutes,
 * seconds), within the range given; returnData hands the chosen date to onTimeSelect.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start;
    private final Calendar end;
    private final Calendar selected;

    public TimePickerView(PickerOptions options) {
        super(options);
        // Without a range, the bounds are 1 January 1900 and 31 December 2100 (months are
        // 0-based), each keeping the current time of day.
        start = options.startDate != null ? options.startDate : dateOf(1900, 0, 1);
        end = options.endDate != null ? options.endDate : dateOf(2100, 11, 31);
        // A copy, so wheel changes do not alter the caller's date.
        selected = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type[i]) {
                final int field = FIELDS[i];
                wheels[i] = addWheel(options.labels[i]);
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                    int day = selected.get(Calendar.DAY_OF_MONTH);
                    // Moving to day 1 first stops a lenient roll-over: 31 January set to February
                    // would otherwise land in early March.
                    selected.set(Calendar.DAY_OF_MONTH, 1);
                    selected.set(field, min(field) + newVal);
                    if (field != Calendar.DAY_OF_MONTH) {
                        // Keeps the day within the new month, e.g. 31 March becomes 30 April.
                        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    }
                    fill();
                });
            }
        }
        fill();
    }

    private static Calendar dateOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar;
    }

    private int min(int field) {
        // Wheel index 0 maps to this value, e.g. with a 1900 start, index 124 is 2024.
        return field == Calendar.YEAR ? start.get(Calendar.YEAR) : field == Calendar.DAY_OF_MONTH ? 1 : 0;
    }

    private int max(int field) {
        switch (field) {
            case Calendar.YEAR:
                return end.get(Calendar.YEAR);
            case Calendar.MONTH:
                return 11;
            case Calendar.DAY_OF_MONTH:
                // Follows the selected month and year, e.g. 29 for February 2024.
                return selected.getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.HOUR_OF_DAY:
                return 23;
            default:
                return 59;
        }
    }

    private void fill() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int field = FIELDS[i];
            String[] values = new String[max(field) - min(field) + 1];
            for (int v = 0; v < values.length; v++) {
                // Calendar months are 0-based, so MONTH 0 is shown as 1.
                int shown = min(field) + v + (field == Calendar.MONTH ? 1 : 0);
                values[v] = shown + (options.isCenterLabel ? "" : options.labels[i]);
            }
            setValues(wheels[i], values);
            // A value outside the wheel, such as a year before the start year, selects the nearest
            // end.
            wheels[i].setValue(Math.min(Math.max(selected.get(field) - min(field), 0), values.length - 1));
        }
    }

    @Override
    public void returnData() {
        Calendar chosen = (Calendar) selected.clone();
        if (chosen.before(start)) {
            // The range bound itself is handed on, including its time of day.
            chosen = start;
        } else if (chosen.after(end)) {
            chosen = end;
        }
        if (options.timeSelectListener != null) {
            // With two arguments this calls the single-date overload, passing a null view.
            options.timeSelectListener.onTimeSelect(chosen.getTime(), null);
        }
    }
}
