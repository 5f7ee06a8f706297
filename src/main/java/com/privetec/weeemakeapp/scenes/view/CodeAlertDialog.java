/*
 * Shows a modal alert built from a CodeProjectAlertModel: the model's text, a close button, and an
 * optional action button that opens the model's link in WebViewActivity. The content is built in
 * onCreate, so nothing exists until the dialog is first shown.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.common.WebViewActivity;
import com.privetec.weeemakeapp.scenes.main.model.CodeProjectAlertModel;

public class CodeAlertDialog extends Dialog {


    private Context context;
    private CodeProjectAlertModel alertModel;

    public CodeAlertDialog(Context context, CodeProjectAlertModel alertModel) {
        super(context);
        this.context = context;
        this.alertModel = alertModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null model, no content view is set at all.
        if (alertModel != null){
            initialize();
        }
    }

    private void initialize(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_code_alert, null);
        setContentView(view);

        TextView textView = view.findViewById(R.id.textView4);
        // Empty content leaves whatever text the layout already holds.
        if(!TextUtils.isEmpty(alertModel.content)){
            textView.setText(alertModel.content);
        }
        view.findViewById(R.id.btn_close).setOnClickListener(v->{
            this.dismiss();
        });
        TextView btnUpgrade = view.findViewById(R.id.btn_upgrade);
        // The action button appears only when it has a label; with a label but no URL it still
        // shows, and tapping it just closes the dialog.
        if (!TextUtils.isEmpty(alertModel.actionText)){
            btnUpgrade.setVisibility(View.VISIBLE);
            btnUpgrade.setOnClickListener(v->{

                if(!TextUtils.isEmpty(alertModel.actionUrl)){
                    WebViewActivity.start(context, alertModel.actionText, alertModel.actionUrl);
                }
                this.dismiss();
            });
        }else{
            btnUpgrade.setVisibility(View.GONE);
        }
        // Back presses and outside taps are both ignored, so the dialog closes only through its
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
