/*
 * Modal hint dialog with a title, body text, an action label and an optional close icon, created
 * only through the static show methods. Back press and outside touch are disabled, so it closes
 * through the close icon, the action label, or the supplied listener.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.helper.DialogHelper;
import foundation.util.DeviceUtils;

public class HintDialog extends AlertDialog {

    private String content, actionText;
    public String title;
    private DialogInterface.OnClickListener actionClick;
    private boolean showClose;

    private HintDialog(Context context, String title, String content, String actionText, boolean showClose, DialogInterface.OnClickListener actionClick) {
        super(context, R.style.App_Theme_Dialog_Alert);

        this.title = title;
        this.content = content;

        this.actionText = actionText;
        this.showClose = showClose;
        this.actionClick = actionClick;

        initViews();
    }

    private void initViews() {
        // Inflated without a parent and handed to setView, so the layout becomes the dialog's
        // custom content.
        View contentView = View.inflate(getContext(), R.layout.dialog_hint_layout, null);
        setView(contentView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        TextView actionTV = contentView.findViewById(R.id.action_tv);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);

        tvTitle.setText(title);
        tvContent.setText(content);

        ivClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        ivClose.setOnClickListener(v -> dismiss());

        // When actionText is empty, the label keeps the text from the layout.
        if (!CommonUtils.isEmptyText(actionText)) {
            actionTV.setText(actionText);
        }

        // With a listener the dialog stays open and the listener receives this dialog with which =
        // 1, so it must dismiss the dialog itself; without a listener the click just dismisses it.
        actionTV.setOnClickListener(v -> {
            if (actionClick != null) {
                actionClick.onClick(HintDialog.this, 1);
            } else {
                dismiss();
            }
        });
    }

    /**
     * 弹窗
     */
    public static void show(Context context, String title, String content, String actionText, DialogInterface.OnClickListener actionClick) {
        // This overload hides the close icon. Width is set after show() to the screen width times
        // CommonUtils.getDialogWidthPercent(), truncated, e.g. 1080 px at 0.8 gives 864 px.
        HintDialog hintDialog = new HintDialog(context, title, content, actionText, false, actionClick);
        hintDialog.show();
        DialogHelper.setDialogWindowAttr(hintDialog, context, (int) (DeviceUtils.getScreenWidth(context) * CommonUtils.getDialogWidthPercent()));
    }

    /**
     * 弹窗
     */
    public static void show(Context context, String title, String content, String actionText, boolean showClose, DialogInterface.OnClickListener actionClick) {
        HintDialog hintDialog = new HintDialog(context, title, content, actionText, showClose, actionClick);
        hintDialog.show();
        DialogHelper.setDialogWindowAttr(hintDialog, context, (int) (DeviceUtils.getScreenWidth(context) * CommonUtils.getDialogWidthPercent()));
    }


}
