/*
 * Hosts two tabs, suit selection and part upload, which IndicatorHelper binds to the
 * MagicIndicator and the ViewPager. Message 19 closes every activity except MainActivity, but only
 * when this screen was started with the "clearFlag" extra set to true.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.AppManager;

import com.seldeno.jbkk.MainActivity;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.ui.mine.fragment.PartUploadFragment;
import com.seldeno.jbkk.ui.mine.fragment.SuitSelectFragment;
import com.seldeno.jbkk.utils.IndicatorHelper;

import foundation.base.activity.BaseActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.droidparts.annotation.inject.InjectView;

public class AssetUploadActivity extends BaseActivity {

    @InjectView(id = R.id.indicator_asset)
    MagicIndicator indicatorAsset;
    @InjectView(id = R.id.vp_asset)
    ViewPager vpAsset;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_asset_upload);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("教具上传");
        initViews();
    }

    private void initViews() {
        // Titles and fragments pair up by index, and the 2 passed with them matches the length of
        // both arrays.
        IndicatorHelper.bind(this,
                new String[]{"套装上传", "配件上传"},
                new Fragment[]{new SuitSelectFragment(), new PartUploadFragment()},
                2, indicatorAsset, vpAsset);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The flag is read from the launching intent each time a message arrives; without it,
        // message 19 is ignored and the screen stays open.
        if (getIntent().getBooleanExtra("clearFlag", false)) {
            if (null != msg && msg.what == 19) {
                AppManager.getAppManager().finishAllActivity(MainActivity.class);
            }
        }
    }

}
