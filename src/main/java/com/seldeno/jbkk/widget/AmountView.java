/*
 * Counter view with minus, number and plus controls. It holds a quantity that user actions keep
 * between 0 and 999 and reports each user change to amountChangeListener. When an amountBlocker is
 * set, a click on any of the three controls passes it the current amount and changes nothing.
 * Tapping the number opens AmountDialog unless setNumClickable(false) was called. The public
 * setAmount changes the display without range checks or notification.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.main.JumpActivityManager;

import foundation.ToastManager;

public class AmountView extends FrameLayout implements View.OnClickListener {

    private int amount;//当前数量
    private final int maxNum = 999;//最大数量

    private OnAmountChangeListener amountChangeListener;
    /**
     * While non-null, this takes over all three controls, so neither the steppers nor the dialog
     * can change the amount.
     */
    private OnAmountChangeListener            amountBlocker;
    private TextView                          tvNum;
    private TextView                          tvMinus;
    private boolean numClickable = true;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.layout_amount, this);
        tvNum = view.findViewById(R.id.tv_num);
        tvMinus = view.findViewById(R.id.tv_minus);
        tvNum.setText("0");
        tvNum.setOnClickListener(this);
        tvMinus.setOnClickListener(this);
        view.findViewById(R.id.tv_plus).setOnClickListener(this);
    }

    private void showAmountDialog() {
        if (!numClickable) {
            return;
        }
        // The lambda's amount is the dialog's value, not the field. Values below 0 are ignored.
        // Values above 999 show a toast and keep the old value, so typing 1200 leaves the counter
        // unchanged.
        AmountDialog.show(getContext(), amount, amount -> {
            if (amount < 0) {
                return;
            }
            if (amount > maxNum) {
                ToastManager.manager.show("数量超出范围");
                return;
            }
            setAmount(amount);
            if (amountChangeListener != null) {
                amountChangeListener.onAmountChange(amount);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after a previous one are ignored.
        if (JumpActivityManager.getInstance().checkDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.tv_minus) {
            if (amountBlocker != null) {
                amountBlocker.onAmountChange(amount);
                return;
            }
            // At 0 minus does nothing, and the listener is not called.
            if (amount <= 0) {
                return;
            }
            setAmount(--amount);
            if (amountChangeListener != null) {
                amountChangeListener.onAmountChange(amount);
            }
        } else if (v.getId() == R.id.tv_plus) {
            if (amountBlocker != null) {
                amountBlocker.onAmountChange(amount);
                return;
            }
            // At 999 plus only shows the out-of-range toast.
            if (amount >= maxNum) {
                ToastManager.manager.show("数量超出范围");
                return;
            }
            setAmount(++amount);
            if (amountChangeListener != null) {
                amountChangeListener.onAmountChange(amount);
            }
        } else if (v.getId() == R.id.tv_num) {
            if (amountBlocker != null) {
                amountBlocker.onAmountChange(amount);
                return;
            }
            showAmountDialog();
        }
    }

    public void setNumClickable(boolean numClickable) {
        this.numClickable = numClickable;
    }

    /**
     * Updates the value and its text. The minus control turns grey at 0 or below and uses the
     * normal text colour otherwise. It does not call the listener.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        tvNum.setText(String.valueOf(amount));
        tvMinus.setTextColor(amount <= 0 ? Color.parseColor("#CCCCCC") : getResources().getColor(R.color.text_msg_33));
    }

    public int getAmount() {
        return amount;
    }

    public void setAmountBlocker(OnAmountChangeListener amountBlocker) {
        this.amountBlocker = amountBlocker;
    }

    public void setAmountChangeListener(OnAmountChangeListener amountChangeListener) {
        this.amountChangeListener = amountChangeListener;
    }

    public interface OnAmountChangeListener{
        void onAmountChange(int amount);
    }
}
