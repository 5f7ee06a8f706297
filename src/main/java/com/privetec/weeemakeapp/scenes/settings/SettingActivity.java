/*
 * Lays out the settings menu and wires its taps. The screen keeps no state of its own.
 */
package com.privetec.weeemakeapp.scenes.settings;

import android.os.Bundle;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.PriveTecActivity;
import com.privetec.weeemakeapp.scenes.common.SubscribeClick;

/**
 * Settings and help menu: each entry opens its screen or page through SubscribeClick.
 */
public class SettingActivity extends PriveTecActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The screen has no history of its own to step through, so back simply finishes it.
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // Each of these ids must exist in activity_setting, or findViewById hands null to
        // RxAndroidClick.
        SubscribeClick.RxAndroidClick(findViewById(R.id.txt_update));
        SubscribeClick.RxAndroidClick(findViewById(R.id.txt_usage));
        SubscribeClick.RxAndroidClick(findViewById(R.id.txt_about_us));
        SubscribeClick.RxAndroidClick(findViewById(R.id.txt_faq));
        SubscribeClick.RxAndroidClick(findViewById(R.id.txt_base));
    }
}
