/*
 * Shows an update prompt built from a VersionModel: a title with the new version, the package size
 * and scrollable release notes. When enforce equals 1, the cancel button is hidden. Closing then
 * opens a confirmation that either brings this dialog back or finishes all activities and exits
 * the process. For any other enforce value, closing simply dismisses. The update button only runs
 * the caller's callback. The static show builds, displays, sizes and registers the dialog with
 * CheckVersion, and dismiss unregisters it.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.AppManager;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.modle.VersionModel;
import com.seldeno.jbkk.utils.CheckVersion;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.helper.DialogHelper;
import foundation.util.DeviceUtils;

public class VersionUpdateDialog extends AlertDialog {
    private Context context;
    private VersionModel versionModel;
    private Runnable callback;

    /**
     * Private, so within this code instances come only from the static show. The context is kept
     * so that close can open a TipDialog on it.
     */
    private VersionUpdateDialog(Context context, VersionModel versionModel, Runnable callback) {
        super(context, R.style.App_Theme_Dialog_Alert);
        this.context = context;
        this.versionModel = versionModel;
        this.callback = callback;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dailog_version_update_layout, null);
        setView(view);
        // Back key and outside touches cannot close the dialog, so every exit goes through close()
        // and the enforce rule cannot be skipped.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        {
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvSize = view.findViewById(R.id.tvSize);
            TextView tvContent = view.findViewById(R.id.tvContent);
            tvTitle.setText(String.format("发现新版本V%1$s", versionModel.newversion));
            tvSize.setText(String.format("大小：%1$s", versionModel.packagesize));
            tvContent.setText(versionModel.upgradetext);
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // On a forced update, the update button gets a different background and cancel is removed.
        // Any other value shows both buttons.
        if (versionModel.enforce == 1) {
            view.findViewById(R.id.tvUpdate).setBackgroundResource(R.drawable.sharp_corner_solid_ffc613);
            view.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tvUpdate).setBackgroundResource(R.drawable.sharp_right_corner_solid_ffc613);
            view.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.tvUpdate).setOnClickListener(v -> update());
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> close());
        // The close icon shares close() with cancel, so in forced mode it also leads to the exit
        // confirmation.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> close());
    }

    private void close() {
        if (versionModel.enforce == 1) {
            // hide() keeps the dialog alive and still registered with CheckVersion, so the "返回"
            // button can call show() on the same instance.
            hide();
            TipDialog.show(context, "您需要更新应用，才能继续使用。您确定退出App吗?", "返回", "确定退出", true, (dialog, which) -> {
                dialog.dismiss();
                VersionUpdateDialog.this.show();
            }, (dialog, which) -> {
                dialog.dismiss();
                // Dismisses this dialog, which also unregisters it, before finishing every
                // activity and ending the process.
                dismiss();
                AppManager.getAppManager().finishAllActivity();
                System.exit(0);
            });
        } else {
            dismiss();
        }
    }

    private void update() {
        // Updating does not close the dialog; whether it goes away is left to the callback.
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with putVersionDialog in show, so every dismiss path, including the exit path,
        // removes the registration.
        CheckVersion.takeVersionDialog(this);
    }

    public static void show(Context context, VersionModel versionModel, Runnable callback) {
        VersionUpdateDialog dialog = new VersionUpdateDialog(context, versionModel, callback);
        dialog.show();
        // Runs after show(). The width is the screen width times the configured percent, cast to
        // int: a 1080 px screen at 0.8 gives 864.
        DialogHelper.setDialogWindowAttr(dialog, context, (int) (DeviceUtils.getScreenWidth(context) * CommonUtils.getDialogWidthPercent()));
        CheckVersion.putVersionDialog(dialog);
    }
}
