/*
 * Shows a non-cancelable dialog with close and open buttons; it is created only through the static
 * show method, which also sets the window width.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.helper.DialogHelper;
import foundation.util.DeviceUtils;

public class TaoAuthDialog extends AlertDialog {

    private DialogInterface.OnClickListener actionListener;

    /**
     * Private, so callers go through show, which applies the window width.
     */
    private TaoAuthDialog(Context context,  DialogInterface.OnClickListener actionListener) {
        super(context, R.style.App_Theme_Dialog_Alert);
        this.actionListener=actionListener;
        initViews();
    }

    private void initViews() {
        View view= View.inflate(getContext(), R.layout.dialog_tao_auth_layout,null);
        setView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        view.findViewById(R.id.tvClose).setOnClickListener(v -> {
            // Without a listener, close just dismisses; with one, the listener receives this
            // dialog and 0 and decides whether to dismiss.
            if(actionListener==null) dismiss();
            else actionListener.onClick(this,0);
        });

        view.findViewById(R.id.tvOpen).setOnClickListener(v -> {
            dismiss();
        });
    }

    public static void show(Context context, DialogInterface.OnClickListener actionListener){
        TaoAuthDialog dialog=new TaoAuthDialog(context,actionListener);
        dialog.show();
        // The width is the screen width times the shared dialog percentage, truncated to int, and
        // it is applied after show.
        DialogHelper.setDialogWindowAttr(dialog,context,(int)(DeviceUtils.getScreenWidth(context)* CommonUtils.getDialogWidthPercent()));
    }

}
