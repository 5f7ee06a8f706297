/*
 * Splash entry screen that decides where the app opens. onCreate drops duplicate launches, starts
 * a global-config request, and takes a target URI from the "pushUri" extra or from the intent
 * data. The license dialog must be accepted before AppContext.init runs and the optional
 * notification prompt appears; acceptance is saved, so later launches skip the dialog. launch
 * hands a non-empty URI straight to the main screen. Otherwise, after 300 ms, it asks the server
 * for ad banners and opens the advertising page or the main screen with an empty URI. The
 * canJumpImmediately flag, shared by launchPage, the splash-ad callbacks and onPause/onResume,
 * holds navigation back while a splash ad is up or the screen is paused.
 */
package com.seldeno.jbkk.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.AppGlobalConfig;
import com.seldeno.jbkk.ui.home.HomeRequestHelper;
import com.seldeno.jbkk.utils.NotificationsUtils;
import com.seldeno.jbkk.widget.LicensePolicyDialog;
import com.seldeno.jbkk.widget.TipDialog;

import foundation.helper.DialogHelper;
import foundation.util.AppUtils;
import foundation.util.DeviceUtils;
import foundation.util.JSONUtils;

import java.util.List;

public class WelcomeActivity extends Activity {
    /**
     * Target to open on launch: the "pushUri" extra, or, when that is absent, the intent's data
     * URI as a string. Null or empty means the normal launch path.
     */
    private String pushUri;
    /**
     * Computed only when there is no "pushUri" extra: true when the intent action is ACTION_VIEW.
     * It is forwarded to every toMainActivity call.
     */
    private boolean setAction;
    /**
     * Set when the user leaves for notification settings from the prompt, so the next onResume
     * resumes with launch() instead of the splash-ad checks.
     */
    private boolean checkNotificationPermission = false;

    private SplashAd splashAd;
    /**
     * Navigation gate for launchPage when a splash ad exists. A call made while it is false only
     * sets it true and returns, so the next call goes through. onPause clears it and onResume sets
     * it after its own check, so a call made while paused is carried out on resume.
     */
    private boolean canJumpImmediately = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // 任务被带到前台，或不是根Activity却由桌面启动时，直接关闭
        if (getIntent() != null) {
            // A relaunch that only brings an existing task to the front must not show the splash
            // again; the return stops the rest of onCreate, including the config request.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            } else if (!isTaskRoot()) {
                Intent intentFirst = getIntent();
                String action = intentFirst.getAction();
                // A launcher intent landing on a non-root instance means the task already has
                // screens below it, so this copy closes instead of restarting the flow.
                if (intentFirst.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Runs before the license check, so the config is fetched even while the dialog is
        // waiting.
        requestAppGlobalConfig();
        pushUri = getIntent().getStringExtra("pushUri");
        if (pushUri == null) {
            setAction = Intent.ACTION_VIEW.equals(getIntent().getAction());
            Uri uri = getIntent().getData();
            if (uri != null) {
                pushUri = uri.toString();
                //外链打开
            }
        }
        // Until the license tag is saved, the dialog comes first and app initialisation waits for
        // acceptance.
        if (!AppContext.getInstance().getAppPref().getLicensePolicyTag()) {
            showLicensePolicyDialog();
        } else {
            checkAllPackages();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    private void requestAppGlobalConfig() {
        // 请求app配置
        HomeRequestHelper.Companion.getInstance().requestAppGlobalConfig(baseRestApi -> {
            if (ApiHelper.filterError(baseRestApi, false)) {
                // The config is updated only when filterError accepts the response; failures leave
                // AppGlobalConfig unchanged.
                AppGlobalConfig.updateConfig(JsonUtils.getString(baseRestApi.responseData, "OssSliceKey"));
            }
        });
    }

    /**
     * 显示服务协议dialog
     */
    private void showLicensePolicyDialog() {
        LicensePolicyDialog dialog = new LicensePolicyDialog(this);
        dialog.setClickListener(v -> {
            dialog.dismiss();
            // The tag is saved before init, so a crash later in startup still skips the dialog
            // next time.
            AppContext.getInstance().getAppPref().setLicensePolicyTag(true);
            checkAllPackages();
        }, v -> {
            dialog.dismiss();
            // Declining saves nothing, so the dialog shows again on the next launch; the activity
            // closes after a 100 ms delay.
            new Handler().postDelayed(this::finish, 100);
        });
        dialog.show();
        // Dialog width is 60% of the screen width on tablets and 80% otherwise; for example, a
        // 1080 px wide phone gives 864 px.
        DialogHelper.setDialogWindowAttr(dialog, this,
                (int) (DeviceUtils.getScreenWidth(this) * (AppUtils.isTablet() ? 0.6 : 0.8)));
    }

    private void checkAllPackages() {
        // Reached only after the license has been accepted, either earlier or just now.
        AppContext.getInstance().init();
        checkNotificationPermission();
    }

    private void checkNotificationPermission() {
        // 先检测是否有push权限，没权限提示
        if (!NotificationsUtils.isNotificationEnabled(this) && NotificationsUtils.allowShowDialog(this)) {
            NotificationsUtils.saveShowDialogTag(this);
            TipDialog.show(this, "“机变酷卡”想给您发送通知，建议打开通知权限", "去设置", "取消", true,
                    (dialog, which) -> {
                        dialog.dismiss();
                        checkNotificationPermission = true;
                        // The flag is set before leaving, so returning from settings triggers
                        // launch() in onResume.
                        NotificationsUtils.toNotificationSetting(this);
                    }, (dialog, which) -> {
                        dialog.dismiss();
                        launch();
                    });
        } else {
            launch();
        }
    }

    private void launch() {
        // Without a URI, wait 300 ms and open the main screen (after the launch ad, if any) with an
        // empty URI. With a URI, open it at once and finish.
        if (TextUtils.isEmpty(pushUri)) {
            // The gate is opened before launchPage so the delayed call navigates even when a
            // splash ad exists.
            ViewUtils.runOnUiThreadDelayed(() -> {
                canJumpImmediately = true;
                launchPage(false);
            }, 300);
        } else {
            // Closing the splash keeps Back from returning to it.
            JumpActivityManager.getInstance().toMainActivity(this, pushUri, setAction);
            finish();
        }
    }

    private void loadBeiZiAds() {
        // 创建SplashAd，传入广告位ID和广告加载超时时间
        splashAd = new SplashAd(this, null, "BEIZI_SPLASH_AD_ID", new AdListener() {

            @Override
            public void onAdLoaded() {
                // 广告加载成功回调
                Log.d("beizi", "SplashAd onAdLoaded");
                ViewGroup viewGroup = (ViewGroup) findViewById(R.id.adsFl);
                // If the ad cannot be shown, the gate is opened so navigation proceeds at once.
                if (splashAd != null && viewGroup != null) {
                    splashAd.show(viewGroup);
                } else {
                    canJumpImmediately = true;
                    launchPage(false);
                }
            }

            @Override
            public void onAdShown() {
                // 广告显示回调
                Log.d("beizi", "SplashAd onAdShown");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // 广告加载失败回调
                Log.d("beizi", "SplashAd onAdFailedToLoad, errorCode:" + errorCode);
                canJumpImmediately = true;
                launchPage(false);
            }

            @Override
            public void onAdClosed() {
                // 广告关闭回调
                Log.d("beizi", "SplashAd onAdClosed");
                // The gate is not opened here, so if it is closed this call only opens it and a
                // later call navigates.
                launchPage(false);
            }

            @Override
            public void onAdTick(long millisUnitFinished) {
                // 广告剩余时间回调
                Log.d("beizi", "SplashAd onAdTick, millisUnitFinished:" + millisUnitFinished);
            }

            @Override
            public void onAdClicked() {
                // 广告点击回调
                Log.d("beizi", "SplashAd onAdClicked");
                // Passing true means that, after the gate check, no navigation starts from this
                // call.
                launchPage(true);
            }
        }, 5000);

        // Ad area in dp: full width, height minus 120 dp. For example, 1080 x 2340 px at density 3
        // gives 360 x 660 dp.
        int width = SizeUtils.px2dp(ScreenUtils.getAppScreenWidth());
        int height = SizeUtils.px2dp(ScreenUtils.getAppScreenHeight()) - 120;
        Log.d("beizi", "SplashAd width = " + width + ", height = " + height);
        if (splashAd != null) {
            splashAd.loadAd(width, height);
        }
    }

    private void launchPage(boolean isCloseImmed) {
        // With a splash ad present and the gate closed, this call only opens the gate and returns.
        if (splashAd != null && !canJumpImmediately) {
            canJumpImmediately = true;
            return;
        }
        // For isCloseImmed true nothing more happens here.
        if (!isCloseImmed) {
            // The launch ad page (which opens the main screen itself) comes first when the server
            // has ads for this screen.
            HomeRequestHelper.Companion.getInstance().requestAdvBanner(api -> {
                // Any error, or a response without a "data" list, yields null, which falls through
                // to the main screen.
                List<AdvBannerModel> ads = ApiHelper.filterError(api, false)
                        ? JSONUtils.getObjectList(api.responseData, "data", AdvBannerModel.class) : null;
                if (ads != null && !ads.isEmpty()) {
                    // The splash finishes in both branches once the banner response arrives.
                    JumpActivityManager.getInstance().toAdvertisingActivity(this, ads);
                } else {
                    JumpActivityManager.getInstance().toMainActivity(this, "", setAction);
                }
                finish();
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the gate while paused defers any launchPage call until onResume.
        canJumpImmediately = false;
    }

    /**
     * 屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so Back cannot leave the splash screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from notification settings skips the splash-ad checks and continues the launch
        // flow once.
        if (checkNotificationPermission) {
            checkNotificationPermission = false;
            launch();
            return;
        }
        // A splash ad plus an open gate means a call was deferred or the ad has finished, so
        // navigation happens now.
        if (null != splashAd && canJumpImmediately) {
            launchPage(false);
        }
        // Reopened after the check, so the next launchPage call passes the gate.
        canJumpImmediately = true;
    }

    @Override
    protected void onDestroy() {
        if (splashAd != null) {
            // Releases the splash ad when the screen is destroyed.
            splashAd.cancel(this);
        }
        super.onDestroy();
    }
}
