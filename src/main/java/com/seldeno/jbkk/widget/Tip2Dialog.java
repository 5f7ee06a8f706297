/*
 * Shows a titled tip dialog with two buttons and an optional close icon; the dialog cannot be
 * cancelled. Each static show overload builds the dialog, and its constructor fills the inflated
 * layout through initViews. The overload then calls show() and sets the window width, either to a
 * fraction of the screen width or to a width the caller passes. The overloads differ only in which
 * arguments they default: null button texts keep the layout's own labels, and hideClose defaults
 * to false.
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

public class Tip2Dialog extends AlertDialog {

    private String title;
    private String content;
    private String positiveText;
    private String negativeText;
    private boolean hideClose;
    private OnClickListener positiveClick;
    private OnClickListener negativeClick;

    private Tip2Dialog(@NonNull Context context, String title, String content, String positiveText, String negativeText, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick) {
        super(context, R.style.App_Theme_Dialog_Alert);
        this.title = title;
        this.content = content;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.hideClose = hideClose;
        this.positiveClick = positiveClick;
        this.negativeClick = negativeClick;
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.dialog_tip_2_layout, null);
        setView(contentView);

        // Back and outside taps are disabled, so closing depends on the buttons or the close icon.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView titleTv = contentView.findViewById(R.id.tv_title);
        TextView contentTv = contentView.findViewById(R.id.tv_content);
        TextView positiveTv = contentView.findViewById(R.id.positive_tv);
        TextView negativeTv = contentView.findViewById(R.id.negative_tv);

        titleTv.setText(title);
        contentTv.setText(content);

        // A label replaces the button text only when CommonUtils.isEmptyText reports it non-empty;
        // otherwise the layout's text stays.
        if (!CommonUtils.isEmptyText(positiveText)) {
            positiveTv.setText(positiveText);
        }
        if (!CommonUtils.isEmptyText(negativeText)) {
            negativeTv.setText(negativeText);
        }

        // A supplied listener replaces the default dismiss, so the caller decides when the dialog
        // closes; without a listener the button only dismisses.
        positiveTv.setOnClickListener(v -> {
            if (positiveClick != null) {
                positiveClick.onClick(Tip2Dialog.this, 1);
            } else {
                dismiss();
            }
        });

        // Same rule as the positive button, applied to negativeClick.
        negativeTv.setOnClickListener(v -> {
            if (negativeClick != null) {
                negativeClick.onClick(Tip2Dialog.this, 1);
            } else {
                dismiss();
            }
        });

        // With hideClose the icon is removed from the layout. Otherwise tapping it dismisses
        // without calling either listener.
        if (hideClose) {
            contentView.findViewById(R.id.iv_close).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Uses the layout's button labels and keeps the close icon visible. No overload returns the
     * dialog, so it can be closed only through the dialog passed to a listener, or by the icon.
     */
    public static void show(@NonNull Context context, String title, String content, OnClickListener positiveClick, OnClickListener negativeClick) {
        Tip2Dialog dialog = new Tip2Dialog(context, title, content, null, null, false, positiveClick, negativeClick);
        dialog.show();

        int screenWidth = DeviceUtils.getScreenWidth(context);

        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screenWidth * CommonUtils.getDialogWidthPercent()));
    }


    /**
     * Lets the caller remove the close icon; the two buttons then decide closing.
     */
    public static void show(@NonNull Context context, String title, String content, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick) {
        Tip2Dialog dialog = new Tip2Dialog(context, title, content, null, null, hideClose, positiveClick, negativeClick);
        dialog.show();

        int screenWidth = DeviceUtils.getScreenWidth(context);

        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screenWidth * CommonUtils.getDialogWidthPercent()));
    }

    /**
     * Custom button labels, with the close icon kept.
     */
    public static void show(@NonNull Context context, String title, String content, String positiveText, String negativeText, OnClickListener positiveClick, OnClickListener negativeClick) {
        Tip2Dialog dialog = new Tip2Dialog(context, title, content, positiveText, negativeText, false, positiveClick, negativeClick);
        dialog.show();

        int screenWidth = DeviceUtils.getScreenWidth(context);

        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screenWidth * CommonUtils.getDialogWidthPercent()));
    }

    /**
     * All options set by the caller, with the width still derived from the screen.
     */
    public static void show(@NonNull Context context, String title, String content, String positiveText, String negativeText, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick) {
        Tip2Dialog dialog = new Tip2Dialog(context, title, content, positiveText, negativeText, hideClose, positiveClick, negativeClick);
        dialog.show();

        int screenWidth = DeviceUtils.getScreenWidth(context);

        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screenWidth * CommonUtils.getDialogWidthPercent()));
    }

    /**
     * width goes to DialogHelper as given, instead of being computed from
     * DeviceUtils.getScreenWidth and the dialog width percent.
     */
    public static void show(@NonNull Context context, String title, String content, String positiveText, String negativeText, boolean hideClose, OnClickListener positiveClick, OnClickListener negativeClick, int width) {
        Tip2Dialog dialog = new Tip2Dialog(context, title, content, positiveText, negativeText, hideClose, positiveClick, negativeClick);
        dialog.show();

        DialogHelper.setDialogWindowAttr(dialog, context, width);
    }
}
