/*
 * Builds the frame shared by every picker: a vertical root holding the header, a one-pixel divider
 * and an empty horizontal wheelsLayout, all placed in a title-less Dialog. Subclasses run this
 * constructor first, then add wheels with addWheel and fill them through setValues. The default
 * header's confirm button calls the subclass's returnData before dismissing. Every setting is read
 * from the PickerOptions a builder hands in.
 */
package foundation.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import foundation.pickerview.configure.PickerOptions;

/**
 * A dialog of wheels under a header: the header layout given to the builder, or one with cancel,
 * title and confirm. Confirm hands the selection to the listener (returnData) and closes.
 */
public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final LinearLayout wheelsLayout;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A layoutRes of 0 selects the built-in header. The custom header is inflated against root
        // so its layout parameters apply, then attached by addView; customListener receives it to
        // wire its own buttons, since no cancel or confirm handling is added here.
        if (options.layoutRes != 0) {
            View header = LayoutInflater.from(options.context).inflate(options.layoutRes, root, false);
            root.addView(header);
            if (options.customListener != null) {
                options.customListener.customLayout(header);
            }
        } else {
            root.addView(createHeader());
        }
        View divider = new View(options.context);
        divider.setBackgroundColor(options.dividerColor);
        // The height of 1 is in pixels, not dp.
        root.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        wheelsLayout = new LinearLayout(options.context);
        wheelsLayout.setGravity(Gravity.CENTER);
        root.addView(wheelsLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // With isDialog true, the window keeps the Dialog's default centred placement and size.
        if (window != null && !options.isDialog) {
            // Not a dialog: a sheet along the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createHeader() {
        LinearLayout header = new LinearLayout(options.context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = headerText("取消", options.cancelColor, 0);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = headerText(options.title, Color.BLACK, 1);
        title.setGravity(Gravity.CENTER);
        TextView submit = headerText("确定", options.submitColor, 0);
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        header.addView(cancel);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(submit);
        return header;
    }

    private TextView headerText(String text, int color, int weight) {
        TextView textView = new TextView(options.context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(16);
        // 15 dp converted to pixels, e.g. 45 px at density 3; the text size of 16 is in sp.
        int padding = (int) (15 * options.context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Adds a wheel, followed by label when labels are centred (else the label ends each value).
     */
    protected NumberPicker addWheel(String label) {
        NumberPicker wheel = new NumberPicker(options.context);
        // Keeps focus away from the picker's inner edit field, so tapping a value does not open
        // the keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // No wrapping: scrolling stops at the first and the last value.
        wheel.setWrapSelectorWheel(false);
        // NumberPicker's setTextColor and setTextSize exist only from Android 10 (Q). setTextSize
        // takes pixels, so the sp value is scaled, e.g. 18 × 3.0 = 54 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(options.textSize * options.context.getResources().getDisplayMetrics().scaledDensity);
        }
        // Width 0 with weight 1 gives every wheel an equal share of the row.
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (options.isCenterLabel && label != null && !label.isEmpty()) {
            TextView labelView = new TextView(options.context);
            labelView.setText(label);
            labelView.setTextColor(options.textColorCenter);
            wheelsLayout.addView(labelView);
        }
        return wheel;
    }

    /**
     * Shows values on the wheel (one blank value when there is none) and keeps the selection in
     * range.
     */
    protected static void setValues(NumberPicker wheel, String[] values) {
        int selected = wheel.getValue();
        // Clears the old array before the range changes, so the picker never indexes the old,
        // possibly shorter, array with the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty array still needs one row: max 0 with a single blank value.
        wheel.setMaxValue(Math.max(values.length - 1, 0));
        wheel.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        // Keeps the previous index when it still fits, e.g. index 5 with three values becomes 2.
        wheel.setValue(Math.min(selected, wheel.getMaxValue()));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing, so both cancel and confirm can call it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Hands the current selection to the picker's listener.
     */
    public abstract void returnData();
}
