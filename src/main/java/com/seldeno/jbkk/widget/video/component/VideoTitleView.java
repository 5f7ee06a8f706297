/*
 * Draws the player's title bar with a back button, title, system clock, battery icon and cast
 * button, and decides when the bar is visible. Each constructor inflates the layout hidden and
 * wires the back and cast buttons, which act through the ControlWrapper given by attach, so attach
 * must run before any tap. The player framework drives visibility through onVisibilityChanged,
 * onPlayStateChanged, onPlayerStateChanged and onLockStateChanged. In full screen the whole bar
 * can show; outside full screen it appears only with the course flag set, with its items hidden. A
 * BatteryReceiver, registered while the view is attached to a window, turns battery broadcasts
 * into the icon's drawable level.
 */
package com.seldeno.jbkk.widget.video.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.widget.DeviceBrowseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 标题栏
 */
public class VideoTitleView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;

    private LinearLayout mTitleContainer;
    private TextView mTitle;
    private TextView mSysTime;
    /**
     * Registered on attach and unregistered on detach, so those two callbacks must stay paired.
     */
    private BatteryReceiver mBatteryReceiver;
    /**
     * When false, onVisibilityChanged does nothing outside full screen, so it never shows the bar
     * in the normal player mode.
     */
    private boolean mIsCourse;
    /**
     * Passed to the device picker; the click handlers read this field at click time.
     */
    private Function1<? super LelinkServiceInfo, Unit> screenCallback;

    public VideoTitleView(Context context) {
        super(context);
        initView();
        mTitleContainer = (LinearLayout) findViewById(R.id.title_container);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                // Acts only in full screen: it forces portrait, then leaves full screen. Outside
                // full screen the tap does nothing.
                if (activity != null && mControlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mControlWrapper.stopFullScreen();
                }

            }
        });

        mTitle = (TextView) findViewById(R.id.title);
        mSysTime = (TextView) findViewById(R.id.sys_time);

        ImageView batteryLevel = (ImageView) findViewById(R.id.iv_battery);
        mBatteryReceiver = new BatteryReceiver(batteryLevel);

        findViewById(R.id.iv_screen).setOnClickListener(v -> {
            // The picker is shown only for an Activity context; in full screen the handler first
            // toggles out of full screen, then shows the dialog.
            if (getContext() instanceof Activity) {
                if (mControlWrapper.isFullScreen()) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    mControlWrapper.toggleFullScreen(activity);
                }
                DeviceBrowseDialog.Companion.showDeviceBrowseDialog(getContext(), screenCallback);
            }
        });
    }

    /**
     * The only constructor that sets screenCallback; the others leave it null until nothing else
     * assigns it.
     */
    public VideoTitleView(Context context, Function1<? super LelinkServiceInfo, Unit> screenCallback) {
        super(context);
        initView();
        mTitleContainer = (LinearLayout) findViewById(R.id.title_container);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null && mControlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mControlWrapper.stopFullScreen();
                }
            }
        });

        mTitle = (TextView) findViewById(R.id.title);
        mSysTime = (TextView) findViewById(R.id.sys_time);

        ImageView batteryLevel = (ImageView) findViewById(R.id.iv_battery);
        mBatteryReceiver = new BatteryReceiver(batteryLevel);

        findViewById(R.id.iv_screen).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                if (mControlWrapper.isFullScreen()) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    mControlWrapper.toggleFullScreen(activity);
                }
                DeviceBrowseDialog.Companion.showDeviceBrowseDialog(getContext(), this.screenCallback);
            }
        });
        // The lambda above reads this field when clicked, so assigning it last still hands the
        // constructor's callback to the picker.
        this.screenCallback = screenCallback;
    }

    public VideoTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        mTitleContainer = (LinearLayout) findViewById(R.id.title_container);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null && mControlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mControlWrapper.stopFullScreen();
                }

            }
        });

        mTitle = (TextView) findViewById(R.id.title);
        mSysTime = (TextView) findViewById(R.id.sys_time);

        ImageView batteryLevel = (ImageView) findViewById(R.id.iv_battery);
        mBatteryReceiver = new BatteryReceiver(batteryLevel);

        findViewById(R.id.iv_screen).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                if (mControlWrapper.isFullScreen()) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    mControlWrapper.toggleFullScreen(activity);
                }
                DeviceBrowseDialog.Companion.showDeviceBrowseDialog(getContext(), screenCallback);
            }
        });
    }

    public VideoTitleView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        mTitleContainer = (LinearLayout) findViewById(R.id.title_container);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null && mControlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mControlWrapper.stopFullScreen();
                }

            }
        });

        mTitle = (TextView) findViewById(R.id.title);
        mSysTime = (TextView) findViewById(R.id.sys_time);

        ImageView batteryLevel = (ImageView) findViewById(R.id.iv_battery);
        mBatteryReceiver = new BatteryReceiver(batteryLevel);

        findViewById(R.id.iv_screen).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                if (mControlWrapper.isFullScreen()) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    mControlWrapper.toggleFullScreen(activity);
                }
                DeviceBrowseDialog.Companion.showDeviceBrowseDialog(getContext(), screenCallback);
            }
        });
    }

    private void initView() {
        // Starts hidden; the state callbacks below decide when to show it.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.video_layout_title_view, this, true);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 是否是课程
     */
    public void setCourseFlag(boolean isCourse) {
        mIsCourse = isCourse;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Must pair with the registration in onAttachedToWindow; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getContext().unregisterReceiver(mBatteryReceiver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right away and the icon is filled without waiting for a change.
        getContext().registerReceiver(mBatteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // In full screen all four items are shown. The system time is refreshed only when the bar
        // goes from GONE to VISIBLE.
        if (mControlWrapper.isFullScreen()) {
            findViewById(R.id.back).setVisibility(VISIBLE);
            findViewById(R.id.title).setVisibility(VISIBLE);
            findViewById(R.id.iv_battery).setVisibility(VISIBLE);
            findViewById(R.id.sys_time).setVisibility(VISIBLE);
            if (isVisible) {
                if (getVisibility() == GONE) {
                    mSysTime.setText(PlayerUtils.getCurrentSystemTime());
                    setVisibility(VISIBLE);
                    if (anim != null) {
                        this.startAnimation(anim);
                    }
                }
            } else {
                if (getVisibility() == VISIBLE) {
                    // Hiding happens only when an animation is supplied; with a null anim the bar
                    // keeps its current visibility.
                    if (anim != null) {
                        setVisibility(GONE);
                        this.startAnimation(anim);
                    }
                }
            }
        } else {
            // Outside full screen the bar is used only for courses. Back and title become
            // INVISIBLE so they keep their space, while battery and time become GONE.
            if (!mIsCourse) {
                return;
            }
            findViewById(R.id.back).setVisibility(INVISIBLE);
            findViewById(R.id.title).setVisibility(INVISIBLE);
            findViewById(R.id.iv_battery).setVisibility(GONE);
            findViewById(R.id.sys_time).setVisibility(GONE);
            if (isVisible) {
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                    if (anim != null) {
                        this.startAnimation(anim);
                    }
                }
            } else {
                if (getVisibility() == VISIBLE) {
                    if (anim != null) {
                        setVisibility(GONE);
                        this.startAnimation(anim);
                    }
                }
            }
        }

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Hides the bar in idle, preparing, prepared, error, aborted and completed states; other
        // states leave it as it is.
        if (playState == VideoView.STATE_IDLE
                || playState == VideoView.STATE_PREPARING
                || playState == VideoView.STATE_PREPARED
                || playState == VideoView.STATE_ERROR
                || playState == VideoView.STATE_START_ABORT
                || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(GONE);
        }


    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Any mode other than full screen hides the bar and clears the title's selected state.
        // Entering full screen shows the bar only if the controller is currently showing, and
        // always selects the title.
        switch (playerState) {
            default:
                setVisibility(GONE);
                mTitle.setSelected(false);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                if (mControlWrapper.isShowing()) {
                    setVisibility(VISIBLE);
                    mSysTime.setText(PlayerUtils.getCurrentSystemTime());
                }
                mTitle.setSelected(true);
                break;
        }

        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Pads the bar away from a display cutout based on the requested orientation. Example:
        // with cutoutHeight 80, landscape gets 80 of left padding, reverse landscape 80 of right
        // padding and portrait none; any other orientation value leaves the padding unchanged.
        if (activity != null && mControlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = mControlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mTitleContainer.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mTitleContainer.setPadding(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                mTitleContainer.setPadding(0, 0, cutoutHeight, 0);
            }
        }
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Lock state overrides the other rules: locking hides the bar, and unlocking shows it even
        // outside full screen or without the course flag.
        if (isLocked) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Static, so it holds no implicit reference to the title view; it keeps only the battery
     * ImageView.
     */
    private static class BatteryReceiver extends BroadcastReceiver {

        private ImageView pow;

        public BatteryReceiver(ImageView pow) {
            this.pow = pow;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // A broadcast without extras leaves the icon unchanged.
            if (null == extras) {
                return;
            }
            int current = extras.getInt(BatteryManager.EXTRA_LEVEL);//获得当前电量
            int total = extras.getInt(BatteryManager.EXTRA_SCALE);//获得总电量
            // Scales the level to a 0–100 value for the drawable. Example: level 45 with scale 100
            // gives 45, and level 3 with scale 5 gives 60. Integer division truncates, so level 2
            // of 3 gives 66.
            int percent = current * 100 / total;
            // Only the drawable's level changes; how each level looks is decided by the drawable
            // set in the layout.
            pow.getDrawable().setLevel(percent);
        }
    }
}
