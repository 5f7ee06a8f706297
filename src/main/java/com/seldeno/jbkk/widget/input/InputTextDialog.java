/*
 * Text entry dialog that opens the soft keyboard when shown and closes itself when the keyboard
 * goes away. onCreateView inflates the layout and calls initDialog to make the window transparent
 * and resize with the keyboard. onViewCreated wires the submit button, posts the keyboard open and
 * registers a keyboard-height listener that onDestroyView removes. Submitting does not close the
 * dialog; the InputListener gets the field and the dialog and decides.
 */
package com.seldeno.jbkk.widget.input;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

public class InputTextDialog extends DialogFragment {
    private EditText etInputText;
    private TextView tvSubmit;
    private InputListener inputListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.input_text_dialog_layout, container, false);
        etInputText = dialogView.findViewById(R.id.et_input_text);
        tvSubmit = dialogView.findViewById(R.id.tv_submit);
        dialogView.findViewById(R.id.blank).setOnClickListener(v -> close());
        // getDialog() is already available here because DialogFragment builds its Dialog before
        // onCreateView runs.
        initDialog();
        return dialogView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvSubmit.setOnClickListener(v -> {
            // Nothing happens unless the trimmed text passes CommonUtils.isEmptyText and a
            // listener is set.
            if (!CommonUtils.isEmptyText(etInputText.getText().toString().trim())) {
                if (inputListener != null) {
                    inputListener.submit(etInputText, this);
                }
            }
        });
        // View.postDelayed holds the call until the view is attached, then waits 50 ms before
        // opening the keyboard on the field.
        etInputText.postDelayed(() -> KeyboardUtils.showSoftInput(etInputText), 50);
        if (getActivity() != null) {
            KeyboardUtils.registerSoftInputChangedListener(getActivity(), height -> {
                // A keyboard height under 200 is taken to mean the keyboard has closed, so hiding
                // it by any means also dismisses the dialog.
                if (height < 200) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window size is set in onStart, once the dialog window exists: full width, with the
        // height wrapping the content.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The keyboard hide runs 50 ms later on a new Handler, and only if the fragment is still
        // attached to an activity.
        new Handler().postDelayed(() -> {
            if (getActivity() != null) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        }, 50);
    }

    protected void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void show(FragmentManager fManager) {
        show(fManager, getClass().getSimpleName());
    }

    public void close() {
        // Hides the keyboard from the field right away; dismiss then schedules a second hide
        // through the activity.
        KeyboardUtils.hideSoftInput(etInputText);
        dismiss();
    }
}
