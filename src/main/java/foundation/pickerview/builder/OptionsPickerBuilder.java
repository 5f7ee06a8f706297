/*
 * Collects option-picker settings into one PickerOptions through chained setters that each return
 * the builder. build() hands that same object to a new OptionsPickerView, so two pickers built
 * from one builder share their options. Wheel contents are not set here; they go to the built view
 * through setPicker or setNPicker.
 */
package foundation.pickerview.builder;

import android.content.Context;

import foundation.pickerview.configure.PickerOptions;
import foundation.pickerview.listener.CustomListener;
import foundation.pickerview.listener.OnOptionsSelectListener;
import foundation.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions options = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options.context = context;
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        options.title = title;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        options.dividerColor = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        options.cancelColor = cancelColor;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        options.submitColor = submitColor;
        return this;
    }

    /** The wheels space their rows themselves; the text size grows with the multiplier instead. */
    public OptionsPickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // Scales the current size, so call order matters: 18 with multiplier 1.5 is capped at 1.2
        // and gives 22, while a later setContentTextSize overwrites the result.
        options.textSize = Math.round(options.textSize * Math.min(lineSpacingMultiplier, 1.2f));
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        options.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int textSize) {
        options.textSize = textSize;
        return this;
    }

    /** A header layout of its own, wired by listener. */
    public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
        options.layoutRes = res;
        // A non-zero layoutRes replaces the default cancel/title/confirm header, so the listener
        // has to wire closing and confirming itself.
        options.customListener = listener;
        return this;
    }

    /** true: a centred dialog; false: a sheet along the bottom. */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        // Replaces the six-entry default with three; option pickers read only indices 0 to 2.
        options.labels = new String[]{label1, label2, label3};
        return this;
    }

    /**
     * T is chosen by the caller and is not checked against the items later passed to setPicker.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
