/*
 * Modal dialog for typing a quantity, with minus and plus buttons, that reports the value to a
 * listener when OK is pressed. The text watcher, the buttons and OK all share one field, amount.
 * Typed text changes it only when it is a positive integer, and the buttons write it back into the
 * field. Instances are made only through show, which also sets the window width to a share of the
 * screen width.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.helper.DialogHelper;
import foundation.util.DeviceUtils;
import foundation.widget.SimpleTextWatcher;

public class AmountDialog extends AlertDialog {

    /**
     * Working value shared by the watcher, the buttons and OK. Only OK passes it to the listener.
     * Cancel and close drop it.
     */
    private int                          amount;
    private EditText                     etAmount;
    private AmountView.OnAmountChangeListener amountChangeListener;

    private AmountDialog(Context context, int amount, AmountView.OnAmountChangeListener amountChangeListener) {
        super(context, R.style.App_Theme_Dialog_Alert);
        this.amount = amount;
        this.amountChangeListener = amountChangeListener;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.dialog_amount_layout, null);
        this.setView(view);
        setCanceledOnTouchOutside(false);

        etAmount = view.findViewById(R.id.et_num);
        etAmount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The pattern accepts "7" or "120" and rejects "", "0", "05" or "-3". On rejected
                // text amount keeps its last valid value, so clearing the field and pressing OK
                // reports the previous number.
                if (RegexUtils.isMatch("^[1-9]\\d*$", s)) {
                    amount = Integer.valueOf(s.toString());
                }
            }
        });
        // Setting the text fires the watcher. For a starting amount of 0 the watcher rejects "0",
        // but the field already holds 0.
        etAmount.setText(String.valueOf(amount));
        etAmount.selectAll();

        view.findViewById(R.id.tv_minus).setOnClickListener(v -> {
            // Minus stops at 0 and plus has no upper bound here. AmountView's listener enforces
            // the 999 limit on OK.
            if (amount <= 0) {
                return;
            }
            setAmount(--amount);
        });

        view.findViewById(R.id.tv_plus).setOnClickListener(v -> setAmount(++amount));

        view.findViewById(R.id.txt_cancle).setOnClickListener(v -> dismiss());

        view.findViewById(R.id.txt_ok).setOnClickListener(v -> {
            if (amountChangeListener != null) {
                amountChangeListener.onAmountChange(amount);
            }
            dismiss();
        });

        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        // The soft keyboard is opened and closed through a 50 ms post on the field, not directly
        // inside the show and dismiss callbacks.
        setOnShowListener(dialog -> etAmount.postDelayed(() -> {
            KeyboardUtils.showSoftInput(etAmount);
        }, 50));

        setOnDismissListener(dialog -> etAmount.postDelayed(() -> {
            KeyboardUtils.hideSoftInput(etAmount);
        }, 50));
    }

    /**
     * setText triggers the watcher, which re-parses the same number. The cursor is then moved to
     * the end of the text.
     */
    private void setAmount(int n) {
        this.amount = n;
        if (etAmount != null) {
            etAmount.setText(String.valueOf(amount));
            etAmount.setSelection(etAmount.getText().length());
        }
    }

    public static void show(Context context, int amount, AmountView.OnAmountChangeListener amountChangeListener) {
        AmountDialog dialog = new AmountDialog(context, amount, amountChangeListener);
        dialog.show();
        // The window size is applied after show().
        DialogHelper.setDialogWindowAttr(dialog, context, (int) (DeviceUtils.getScreenWidth(context) * CommonUtils.getDialogWidthPercent()));
    }
}
