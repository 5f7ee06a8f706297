/*
 * Shows a dialog with content text, one action button and an optional close icon; the dialog
 * cannot be cancelled. Each static show overload constructs it, initViews fills the inflated
 * layout, show() attaches the window, and the width is set afterwards. The width comes from a
 * fraction of the screen width or from an explicit value. The overloads accept negative text and a
 * negative listener, but initViews reads only the content, positive label, hideClose flag and
 * positive listener.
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

public class Tip3Dialog extends AlertDialog {

    private String content;
    private String positiveText;
    private String negativeText;
    private boolean hideClose;
    private OnClickListener positiveClick;
    private OnClickListener negativeClick;

    private Tip3Dialog(@NonNull Context context, String content, String positiveText, String negativeText, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick) {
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
        View contentView = View.inflate(getContext(), R.layout.dialog_tip3_layout, null);
        setView(contentView);

        // Back presses and outside taps are ignored, leaving the button and the close icon as the
        // ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView contentTv = contentView.findViewById(R.id.tv_content);
        TextView positiveTv = contentView.findViewById(R.id.positive_tv);

        contentTv.setText(content);

        // The layout's label is kept unless a non-empty positiveText is given.
        if (!CommonUtils.isEmptyText(positiveText)) {
            positiveTv.setText(positiveText);
        }

        // Unlike TipDialog and Tip2Dialog, this button always dismisses. The listener, if present,
        // runs first with which 1, and the dialog closes right after, so the listener does not
        // need to dismiss.
        positiveTv.setOnClickListener(v -> {
            if (positiveClick != null) {
                positiveClick.onClick(Tip3Dialog.this, 1);
                dismiss();
            } else {
                dismiss();
            }
        });

        // hideClose removes the icon; otherwise the icon dismisses without calling the listener.
        if (hideClose) {
            contentView.findViewById(R.id.iv_close).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Uses the layout's label and shows the close icon. Nothing is returned, so only the dialog's
     * own button or icon can close it.
     */
    public static void show(@NonNull Context context, String content, OnClickListener positiveClick, OnClickListener negativeClick) {
        Tip3Dialog dialog = new Tip3Dialog(context, content, null, null, false, positiveClick, negativeClick);
        dialog.show();
        // The float product is truncated to int; for example, 720 px at 0.9 gives 648.
        int screeWidth = DeviceUtils.getScreenWidth(context);
        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screeWidth * CommonUtils.getDialogWidthPercent()));
    }


    /**
     * Same as the overload above, with control over the close icon.
     */
    public static void show(@NonNull Context context, String content, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick) {
        Tip3Dialog dialog = new Tip3Dialog(context, content, null, null, hideClose, positiveClick, negativeClick);
        dialog.show();
        int screeWidth = DeviceUtils.getScreenWidth(context);
        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screeWidth * CommonUtils.getDialogWidthPercent()));
    }

    /**
     * Custom label, with the close icon kept.
     */
    public static void show(@NonNull Context context, String content, String positiveText, String negativeText, OnClickListener positiveClick, OnClickListener negativeClick) {
        Tip3Dialog dialog = new Tip3Dialog(context, content, positiveText, negativeText, false, positiveClick, negativeClick);
        dialog.show();
        int screeWidth = DeviceUtils.getScreenWidth(context);
        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screeWidth * CommonUtils.getDialogWidthPercent()));
    }

    /**
     * Custom label and close-icon choice, with the width derived from the screen.
     */
    public static void show(@NonNull Context context, String content, String positiveText, String negativeText, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick) {
        Tip3Dialog dialog = new Tip3Dialog(context, content, positiveText, negativeText, hideClose, positiveClick, negativeClick);
        dialog.show();
        int screeWidth = DeviceUtils.getScreenWidth(context);
        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screeWidth * CommonUtils.getDialogWidthPercent()));
    }

    /**
     * width goes to DialogHelper unchanged, skipping the screen-width calculation.
     */
    public static void show(@NonNull Context context, String content, String positiveText, String negativeText, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick, int width) {
        Tip3Dialog dialog = new Tip3Dialog(context, content, positiveText, negativeText, hideClose, positiveClick, negativeClick);
        dialog.show();
        DialogHelper.setDialogWindowAttr(dialog, context, width);
    }
}
