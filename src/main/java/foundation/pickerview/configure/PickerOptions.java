/*
 * Plain mutable settings, written by a picker builder and read by BasePickerView and its
 * subclasses; the defaults below hold for any setter that is not called.
 */
package foundation.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import foundation.pickerview.listener.CustomListener;
import foundation.pickerview.listener.OnOptionsSelectListener;
import foundation.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * What a picker builder collects for the picker it builds.
 */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    /**
     * 0 selects the built-in header.
     */
    public int layoutRes;
    public CustomListener customListener;
    public String title = "";
    public int cancelColor = Color.GRAY;
    public int submitColor = Color.parseColor("#4db8fc");
    public int dividerColor = Color.LTGRAY;
    public int textColorCenter = Color.BLACK;
    /**
     * In sp; BasePickerView scales it to pixels for the wheels.
     */
    public int textSize = 18;
    public boolean isDialog;
    public boolean isCenterLabel = true;
    /** year, month, day, hours, minutes, seconds */
    public boolean[] type = {true, true, true, false, false, false};
    /**
     * Index-aligned with type; option pickers use the first three.
     */
    public String[] labels = {"", "", "", "", "", ""};
    /**
     * A null date means now; a null startDate or endDate means 1900 or 2100 in TimePickerView.
     */
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
}
