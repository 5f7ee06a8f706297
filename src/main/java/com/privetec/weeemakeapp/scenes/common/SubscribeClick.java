/*
 * Routes clicks on the settings and help views to screens. Each view is wrapped in a throttled
 * Observable, so rapid taps open a screen at most once per second. Each id maps either to an
 * activity or to a WebViewActivity page with a title and a URL.
 */
package com.privetec.weeemakeapp.scenes.common;

import android.view.View;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.connection.BluetoothActivity;
import com.privetec.weeemakeapp.scenes.settings.AboutUsActivity;
import com.privetec.weeemakeapp.scenes.settings.SettingActivity;
import com.privetec.weeemakeapp.scenes.settings.UsageActivity;
import com.privetec.weeemakeapp.scenes.settings.VersionUpdateActivity;
import com.privetec.weeemakeapp.services.url.WeeeURL;
import com.privetec.weeemakeapp.utils.ContextUtil;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SubscribeClick {

    /**
     * Each call builds a new subscription and replaces the view's click listener, so call it once
     * per view; ids not matched below are ignored.
     */
    public static void RxAndroidClick(View view) {
        //订阅事件，1秒内只响应第一次点击
        Observable.create(new MyOnSubscribe(view)).throttleFirst(1, TimeUnit.SECONDS).subscribe(view1 -> {
            // The id is read from the wrapped view rather than the emitted one; both are the same
            // view here.
            int id = view.getId();
            if (id == R.id.txt_update) {
                ContextUtil.startActivity(view.getContext(), VersionUpdateActivity.class);
            } else if (id == R.id.txt_usage) {
                ContextUtil.startActivity(view.getContext(), UsageActivity.class);
            } else if (id == R.id.txt_about_us) {
                ContextUtil.startActivity(view.getContext(), AboutUsActivity.class);
            } else if (id == R.id.txt_faq) {
                // Help pages open in WebViewActivity with a localized title and a URL from
                // WeeeURL.
                WebViewActivity.start(view.getContext(),ContextUtil.getString(R.string.faq),WeeeURL.faq);
            } else if (id == R.id.btn_question) {
                WebViewActivity.start(view.getContext(),ContextUtil.getString(R.string.quick_start),WeeeURL.quickGuide);
            } else if (id == R.id.txt_base) {
                WebViewActivity.start(view.getContext(),ContextUtil.getString(R.string.base_operation),WeeeURL.howToPlay);
            } else if (id == R.id.btn_bluetooth) {
                ContextUtil.startActivity(view.getContext(), BluetoothActivity.class);
            } else if (id == R.id.btn_setting) {
                ContextUtil.startActivity(view.getContext(), SettingActivity.class);
            }
        });
    }
}
