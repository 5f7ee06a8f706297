/*
 * Shows the about page: it inflates its layout, sets the title and back button, and labels the
 * version text with the version string followed by the current year. Taps on two rows are routed
 * through onClick by view id. One row opens a market search for the app's own name, with a toast
 * if nothing can handle it. The other starts a dial intent for a fixed service number.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.seldeno.jbkk.R;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.util.AppUtils;

import java.util.Date;

import org.droidparts.util.intent.IntentFactory;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_about_us_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
        showBack();
        // The activity itself is the listener for both rows, so onClick must switch on the view id
        // to tell them apart.
        findViewById(R.id.txt_grade).setOnClickListener(this);
        findViewById(R.id.txt_service).setOnClickListener(this);
        TextView tvTime = findViewById(R.id.txt_version);
        // The "yyyy" pattern keeps only the four-digit year of the device clock at the moment the
        // screen is created.
        tvTime.setText(getString(R.string.version) + TimeUtils.date2String(new Date(), "yyyy"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_grade:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=" + AppUtils.getAppName(this)));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastManager.manager.show("您的手机没有安装Android应用市场");
                    e.printStackTrace();
                }
                break;
            case R.id.txt_service:
                try {
                    // Only ActivityNotFoundException is caught here, and it is just logged, so a
                    // device without a dialer shows nothing to the user.
                    startActivity(IntentFactory.getDialIntent("010-55501234"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
