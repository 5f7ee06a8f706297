/*
 * Shows a dialog with content text, positive and negative buttons and an optional close icon, but
 * no title; the dialog cannot be cancelled. Each static show overload builds it, the constructor
 * fills the inflated layout through initViews, and show() attaches the window. The overload then
 * sets the width from a fraction of the screen width, or from a width the caller passes. Null or
 * empty button texts keep the labels defined in the layout, and hideClose defaults to false where
 * an overload omits it.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.helper.DialogHelper;
import foundation.util.DeviceUtils;

public class TipDialog extends AlertDialog {

    private String content;
    private String positiveText;
    private String negativeText;
    private boolean hideClose;
    private OnClickListener positiveClick;
    private OnClickListener negativeClick;

    private TipDialog(@NonNull Context context, String content, String positiveText, String negativeText, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick) {
        super(context, R.style.App_Theme_Dialog_Alert);
        this.content = content;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.hideClose = hideClose;
        this.positiveClick = positiveClick;
        this.negativeClick = negativeClick;
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.dialog_tip_layout, null);
        setView(contentView);

        // Back presses and outside taps cannot close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView contentTv = contentView.findViewById(R.id.tv_content);
        TextView positiveTv = contentView.findViewById(R.id.positive_tv);
        TextView negativeTv = contentView.findViewById(R.id.negative_tv);

        contentTv.setText(content);

        // Each label is applied only when non-empty by CommonUtils.isEmptyText, so null keeps the
        // layout's default.
        if (!CommonUtils.isEmptyText(positiveText)) {
            positiveTv.setText(positiveText);
        }
        if (!CommonUtils.isEmptyText(negativeText)) {
            negativeTv.setText(negativeText);
        }

        // With a listener the button does not dismiss by itself; the listener receives the dialog
        // and chooses whether to close it. Without a listener, a tap just dismisses.
        positiveTv.setOnClickListener(v -> {
            if (positiveClick != null) {
                positiveClick.onClick(TipDialog.this, 1);
            } else {
                dismiss();
            }
        });

        // The negative button follows the same rule with negativeClick, and passes which 1 as the
        // positive one does.
        negativeTv.setOnClickListener(v -> {
            if (negativeClick != null) {
                negativeClick.onClick(TipDialog.this, 1);
            } else {
                dismiss();
            }
        });

        // Hidden when hideClose is set; otherwise tapping it dismisses without calling either
        // listener.
        if (hideClose) {
            contentView.findViewById(R.id.iv_close).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Uses the layout's labels and shows the close icon; the width is a fraction of the screen
     * width. The dialog is not returned, so listeners must close it through their dialog argument.
     */
    public static void show(@NonNull Context context, String content, OnClickListener positiveClick, OnClickListener negativeClick) {
        TipDialog dialog = new TipDialog(context, content, null, null, false, positiveClick, negativeClick);
        dialog.show();
        // The float product is truncated; for example, 1080 px at 0.8 gives 864.
        int screeWidth = DeviceUtils.getScreenWidth(context);
        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screeWidth * CommonUtils.getDialogWidthPercent()));
    }


    /**
     * Lets the caller hide the close icon, leaving only the two buttons.
     */
    public static void show(@NonNull Context context, String content, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick) {
        TipDialog dialog = new TipDialog(context, content, null, null, hideClose, positiveClick, negativeClick);
        dialog.show();
        int screeWidth = DeviceUtils.getScreenWidth(context);
        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screeWidth * CommonUtils.getDialogWidthPercent()));
    }

    /**
     * Custom labels, with the close icon kept.
     */
    public static void show(@NonNull Context context, String content, String positiveText, String negativeText, OnClickListener positiveClick, OnClickListener negativeClick) {
        TipDialog dialog = new TipDialog(context, content, positiveText, negativeText, false, positiveClick, negativeClick);
        dialog.show();
        int screeWidth = DeviceUtils.getScreenWidth(context);
        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screeWidth * CommonUtils.getDialogWidthPercent()));
    }

    /**
     * Every option except the width is chosen by the caller.
     */
    public static void show(@NonNull Context context, String content, String positiveText, String negativeText, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick) {
        TipDialog dialog = new TipDialog(context, content, positiveText, negativeText, hideClose, positiveClick, negativeClick);
        dialog.show();
        int screeWidth = DeviceUtils.getScreenWidth(context);
        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screeWidth * CommonUtils.getDialogWidthPercent()));
    }

    /**
     * width is handed to DialogHelper directly instead of being derived from the screen width.
     */
    public static void show(@NonNull Context context, String content, String positiveText, String negativeText, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick, int width) {
        TipDialog dialog = new TipDialog(context, content, positiveText, negativeText, hideClose, positiveClick, negativeClick);
        dialog.show();
        DialogHelper.setDialogWindowAttr(dialog, context, width);
    }
}
