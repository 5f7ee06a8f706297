/*
 * Wraps a layout with a circular progress view and an optional message line in a non-cancelable
 * alert dialog. The message is set in the constructor and can be changed later with setContent; a
 * null or empty message hides its line. show sizes the window to half the screen width, and
 * delayDismiss closes the dialog at once or after a delay.
 */
package com.seldeno.jbkk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.seldeno.jbkk.R;

import foundation.helper.DialogHelper;
import foundation.imageloder.progress.CircleProgressView;

/****
 * 方便使用的ProgressDialog
 */
public class ProgressDialog extends AlertDialog {

    private TextView tvContent;
    private CircleProgressView progressView;
    private String content;

    public ProgressDialog(Context context, String content) {
        super(context, R.style.App_Theme_Dialog_Alert);
        this.content = content;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.dialog_progress_layout, null);
        // The view must be set before the dialog is shown, which is why inflation happens in the
        // constructor.
        setView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        tvContent = view.findViewById(R.id.tvContent);
        progressView = view.findViewById(R.id.progressView);

        if (content != null && !content.isEmpty()) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        } else tvContent.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are applied after super.show(); a 1080-pixel-wide screen gives a
        // 540-pixel dialog width.
        DialogHelper.setDialogWindowAttr(this, getContext(), ScreenUtils.getScreenWidth() / 2);
    }

    public void delayDismiss(int delayMillis) {
        if (delayMillis > 0) {
            // Posting on the message view schedules dismiss on the UI thread; a zero or negative
            // delay dismisses at once.
            tvContent.postDelayed(this::dismiss, delayMillis);
        } else dismiss();
    }

    public void setPercent(int percent) {
        if (progressView != null) progressView.setProgress(percent);
    }

    public void setProgress(int progress, int max, String forceText) {
        if (progressView != null) {
            progressView.setMax(max);
            progressView.setProgress(progress);
            progressView.setForceText(forceText);
        }
    }

    public void setContent(String content) {
        this.content = content;
        if (tvContent != null) {
            if (content != null && !content.isEmpty()) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            } else tvContent.setVisibility(View.GONE);
        }
    }
}
