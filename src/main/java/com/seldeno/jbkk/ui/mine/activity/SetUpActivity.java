/*
 * Settings screen that links rows to notification, ads, about and write-off pages, shows a fixed
 * version string and the cache size, and offers cache clearing and logout. Two screen-wide effects
 * come from server calls. An identity check decides whether the write-off row shows, and any
 * change of the switch requests user info. cacheLayout, writeOffLayout and bottomView are fields
 * because the dialog listeners and the asynchronous callback use them after initView returns.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.ui.user.UserRequestHelper;
import com.seldeno.jbkk.ui.user.activity.WriteOffVerifyActivity;
import com.seldeno.jbkk.utils.CheckVersion;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.utils.cache.ProxyVideoCacheManager;
import com.seldeno.jbkk.utils.uni.UniUtils;
import com.seldeno.jbkk.widget.CustomItemView;
import com.meituan.android.walle.WalleChannelReader;

import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.helper.DialogHelper;
import foundation.helper.UIHelper;
import foundation.notification.NotificationCenter;
import foundation.util.DeviceUtils;
import foundation.widget.popview.BottomView;

import org.droidparts.util.ui.ViewUtils;

/**
 * @Description 设置页
 */
public class SetUpActivity extends BaseActivity {

    /**
     * The clear dialog's confirm listener resets this row's tip text.
     */
    private CustomItemView cacheLayout;
    /**
     * This is replaced each time showExitDialog runs; both sheet buttons dismiss it through this
     * field.
     */
    private BottomView bottomView;
    /**
     * This stays at its layout visibility until the identity callback sets it.
     */
    private CustomItemView writeOffLayout;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_set_up_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        showBack();
        initView();

        // This logs the channel that Walle reads from the installed package, together with the API
        // type, for debugging.
        Log.d("SetUpActivity", "umeng channel : " + WalleChannelReader.getChannel(getApplicationContext()) + ", -- apiType : " + SeverUrl.getApiType());
    }

    private void initView() {
        findView(R.id.message_notification).setOnClickListener(v -> JumpActivityManager.getInstance().toSetNotificationActivity(this));
        findView(R.id.ads).setOnClickListener(v -> JumpActivityManager.getInstance().toSetAdsActivity(this));
        findView(R.id.about_us).setOnClickListener(v -> JumpActivityManager.getInstance().toAboutActivity(this));
        CustomItemView versionLayout = (CustomItemView) findView(R.id.version_layout);
        cacheLayout = (CustomItemView) findView(R.id.cache_layout);
        writeOffLayout = (CustomItemView) findView(R.id.write_off_layout);
        CustomItemView logoutLayout = (CustomItemView) findView(R.id.logout_layout);

        // The version text is a fixed literal, not read from the package info.
        versionLayout.setTipText("V3.7.4");
        // The cache size is computed once, at creation; afterwards only the clear action changes
        // it, to "0KB".
        cacheLayout.setTipText(AppContext.getInstance().calculateCacheSize());

        versionLayout.setOnClickListener(v -> {
            checkVersion();
        });

        cacheLayout.setOnClickListener(v -> onClickCleanCache());

        writeOffLayout.setOnClickListener(v -> {
            JumpActivityManager.getInstance().startActivity(this, WriteOffVerifyActivity.class);
        });
        logoutLayout.setOnClickListener(v -> showExitDialog());

        // The request runs asynchronously; writeOffLayout changes only when its callback succeeds.
        getCheckUserIdentity();


        Switch switchView = (Switch) findViewById(R.id.switch_view);
        // Every change, on or off, triggers the same request; isChecked is not passed on.
        switchView.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            requestUserInfo();
        });
    }

    private void requestUserInfo() {
        LogUtils.d("MineV2Fragment requestUserInfo");
        UserRequestHelper.Companion.getInstance().getUserInfo(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi restApi) {
            }
        });
    }

    private void checkVersion() {
        CheckVersion.checkVersion(this);
    }

    private void onClickCleanCache() {
        // The dialog layout is inflated separately, so both button listeners are attached before
        // the dialog is shown.
        View dialogView = inflateContentView(R.layout.dialog_clear);
        AlertDialog alertDialog = DialogHelper.getViewDialog(this, dialogView);
        ViewUtils.findViewById(dialogView, R.id.txt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

        ViewUtils.findViewById(dialogView, R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps on confirm: reset the uni version, clear the app cache and the video proxy
                // cache, then set the tip to "0KB" without measuring again.
                UniUtils.INSTANCE.resetVersion();
                UIHelper.clearAppCache(false);
                ProxyVideoCacheManager.clearAllCache(mContext);
                cacheLayout.setTipText("0KB");
                alertDialog.cancel();
            }
        });

        // Window attributes are set after show. The width is the screen width times the dialog
        // percent; for example, 1080 px × 0.8 gives 864 px.
        alertDialog.show();
        DialogHelper.setDialogWindowAttr(alertDialog, mContext,
                (int) (DeviceUtils.getScreenWidth(mContext) * CommonUtils.getDialogWidthPercent()));
    }

    private void showExitDialog() {
        bottomView = new BottomView(mContext, R.style.BottomScheme, R.layout.layout_exit);
        bottomView.setAnimation(R.style.AnimationBottomFade);
        bottomView.showBottomView(true);
        // On exit the code dismisses the sheet, logs out, turns the app notification preference
        // off, and posts "login_out" for observers.
        bottomView.getView().findViewById(R.id.txt_exit).setOnClickListener(new
                View.OnClickListener() {
                    @Override public void onClick(View view) {
                        bottomView.dismissBottomView();
                        AppContext.getInstance().logout();
                        AppContext.getInstance().getAppPref().saveAppNotification(false);
                        NotificationCenter.defaultCenter.postNotification("login_out");
                    }
                });
        bottomView.getView().findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                bottomView.dismissBottomView();
            }
        });
    }

    private void getCheckUserIdentity() {
        UserRequestHelper.Companion.getInstance().getCheckUserIdentity(baseRestApi -> {
            // The callback can arrive after the screen is destroyed; returning avoids touching
            // views.
            if (isDestroy) return;
            if (ApiHelper.filterError(baseRestApi)) {
                int type = JsonUtils.getInt(baseRestApi.responseData, "type");
                // The row is visible only when "type" is 1; any other value hides it.
                writeOffLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
