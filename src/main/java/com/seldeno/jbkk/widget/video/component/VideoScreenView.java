/*
 * Shows a cast-control panel over the video for a device reached through the Lelink SDK, mirroring
 * remote playback and sending user actions back to it. Each constructor inflates a portrait or
 * landscape layout chosen by the screen orientation at creation, wires the controls in initView,
 * and registers one player listener with the SDK singleton. That listener receives SDK callbacks,
 * moves to the UI thread and updates the play button, times and SeekBar. The play button, SeekBar
 * release and exit area call pause, resume, seekTo, stopPlay and disConnect on the same singleton.
 * The listener is set again on show and on attach, and cleared on detach.
 */
package com.seldeno.jbkk.widget.video.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.widget.DeviceBrowseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class VideoScreenView extends FrameLayout implements View.OnTouchListener {


    /**
     * Selected state mirrors the remote player: it becomes true after onStart and false after
     * pause, completion, stop or loading. The click handler reads it to choose pause or resume.
     */
    private ImageView ivPlay;
    private TextView tvDevice, tvCurrTime, tvTotalTime;
    private SeekBar seekBar;
    /**
     * Handed to the device picker when the change-device area is tapped; the click lambda reads
     * this field at click time, so setting it after construction still takes effect.
     */
    private Function1<? super LelinkServiceInfo, Unit> screenCallback;
    /**
     * Used only by reset for the total time; it stays null until setControlWrapper, so the reset
     * run during construction shows zero.
     */
    private ControlWrapper mControlWrapper;

    public VideoScreenView(Context context) {
        super(context);
        // Orientation is sampled once here; rotating later does not swap to the other layout.
        int layoutId = ScreenUtils.isLandscape() ? R.layout.video_layout_screen_landscape_view : R.layout.video_layout_screen_view;
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        initView();
        // The listener field is already set at this point, because field initializers run after
        // super() and before the rest of the constructor body.
        LelinkSourceSDK.getInstance().setPlayListener(iLelinkPlayerListener);
    }

    public VideoScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutId = ScreenUtils.isLandscape() ? R.layout.video_layout_screen_landscape_view : R.layout.video_layout_screen_view;
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        initView();
        LelinkSourceSDK.getInstance().setPlayListener(iLelinkPlayerListener);
    }

    public VideoScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = ScreenUtils.isLandscape() ? R.layout.video_layout_screen_landscape_view : R.layout.video_layout_screen_view;
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        initView();
        LelinkSourceSDK.getInstance().setPlayListener(iLelinkPlayerListener);
    }

    public void setScreenCallback(Function1<? super LelinkServiceInfo, Unit> screenCallback) {
        this.screenCallback = screenCallback;
    }

    public void setControlWrapper(ControlWrapper mControlWrapper) {
        this.mControlWrapper = mControlWrapper;
    }

    {
        // Registering this view as its own touch listener, with onTouch returning true, makes the
        // panel consume touches its children do not handle, so they do not reach the views beneath
        // it.
        this.setOnTouchListener(this);
    }

    /**
     * SDK callbacks may arrive off the main thread, so every method posts its view work through
     * ViewUtils.runOnUiThread.
     */
    private ILelinkPlayerListener iLelinkPlayerListener = new ILelinkPlayerListener() {
        @Override
        public void onPositionUpdate(final long duration, final long position) {
            ViewUtils.runOnUiThread(() -> {
                // The cast binds before the multiplication, so a position of 30 becomes 30000 for
                // stringForTime. The SeekBar keeps the raw SDK values, e.g. max 125 and progress
                // 30 for a duration of 125.
                tvCurrTime.setText(PlayerUtils.stringForTime((int) position * 1000));
                tvTotalTime.setText(PlayerUtils.stringForTime((int) duration * 1000));
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) position);
            });
        }

        @Override
        public void onStart() {
            ViewUtils.runOnUiThread(() -> ivPlay.setSelected(true));
        }

        @Override
        public void onPause() {
            ViewUtils.runOnUiThread(() -> ivPlay.setSelected(false));
        }

        @Override
        public void onCompletion() {
            ViewUtils.runOnUiThread(() -> {
                ivPlay.setSelected(false);
                // Jumps the bar to its end and shows the last max, which is the SDK duration,
                // scaled by 1000 as both the current and the total time.
                seekBar.setProgress(seekBar.getMax());
                tvCurrTime.setText(PlayerUtils.stringForTime(seekBar.getMax() * 1000));
                tvTotalTime.setText(PlayerUtils.stringForTime(seekBar.getMax() * 1000));
            });
        }

        @Override
        public void onStop() {
            ViewUtils.runOnUiThread(() -> {
                ivPlay.setSelected(false);
                // Replaces the device name with an exit notice; it stays until setDeviceName is
                // called again.
                tvDevice.setText("播放退出");
                VideoScreenView.this.reset();
            });
        }

        @Override
        public void onLoading() {
            ViewUtils.runOnUiThread(() -> {
                ivPlay.setSelected(false);
                // Unlike onStop, this keeps the device label and only clears times and progress.
                reset();
            });
        }

        @Override
        public void onSeekComplete(int pPosition) {
            ViewUtils.runOnUiThread(() -> {
            });
        }

        @Override
        public void onInfo(final int what, final int extra) {
            ViewUtils.runOnUiThread(() -> {
            });
        }

        @Override
        public void onError(final int what, final int extra) {
            ViewUtils.runOnUiThread(() -> {
            });
        }

        @Override
        public void onVolumeChanged(float percent) {
            ViewUtils.runOnUiThread(() -> {
            });
        }
    };

    /**
     * Writes the connected device label; nothing happens if the inflated layout has no tvDevice
     * view.
     */
    public void setDeviceName(String deviceName) {
        if (tvDevice != null) {
            tvDevice.setText(deviceName);
        }
    }

    private void initView() {
        // 切换设备
        findViewById(R.id.changeLayout).setOnClickListener(v -> DeviceBrowseDialog.Companion.showDeviceBrowseDialog(getContext(), screenCallback));

        // 退出投屏界面
        findViewById(R.id.exitLayout).setOnClickListener(v -> {
            // Stops remote playback first, then disconnects the device the picker last selected,
            // if there is one. The view is only hidden, not removed, so showScreenView can bring
            // it back.
            LelinkSourceSDK.getInstance().stopPlay();
            LelinkServiceInfo current = DeviceBrowseDialog.Companion.getSelectInfo();
            if (current != null) {
                LelinkSourceSDK.getInstance().disConnect(current);
            }
            setVisibility(GONE);
        });

        ivPlay = findViewById(R.id.iv_play);
        tvDevice = findViewById(R.id.tvDevice);
        tvCurrTime = findViewById(R.id.curr_time);
        tvTotalTime = findViewById(R.id.total_time);
        seekBar = findViewById(R.id.seekBar);
        // Pause or resume is chosen from ivPlay's selected state, which changes only when the SDK
        // reports back, not on the tap itself.
        ivPlay.setOnClickListener(v -> {
            if (ivPlay.isSelected()) {
                LelinkSourceSDK.getInstance().pause();
            } else {
                LelinkSourceSDK.getInstance().resume();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only once the finger is lifted, sending the progress in the same units the
                // SDK reported through onPositionUpdate.
                int progress = seekBar.getProgress();
                LelinkSourceSDK.getInstance().seekTo(progress);
            }
        });
        // Runs before setControlWrapper can be called, so the total time starts at zero.
        reset();
    }

    private void reset() {
        tvCurrTime.setText(PlayerUtils.stringForTime(0));
        if (mControlWrapper == null) {
            tvTotalTime.setText(PlayerUtils.stringForTime(0));
        } else {
            // The local player's duration is formatted as is, without the ×1000 scaling applied to
            // SDK values.
            tvTotalTime.setText(PlayerUtils.stringForTime((int) mControlWrapper.getDuration()));
        }
        // Leaves the SeekBar max unchanged; the next position update sets it.
        seekBar.setProgress(0);
    }

    /**
     * 禁停SeekBar
     */
    public void setSeekBarEnable(boolean isEnable) {
        seekBar.setEnabled(isEnable);
    }

    /**
     * 移除自己
     */
    public void removeOwn() {
        // Removing the view from its parent detaches it, which clears the SDK listener in
        // onDetachedFromWindow if the view was attached.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void showScreenView() {
        this.setVisibility(VISIBLE);
        reset();
        // Registers again because a detach since construction would have set the SDK listener to
        // null.
        LelinkSourceSDK.getInstance().setPlayListener(iLelinkPlayerListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LelinkSourceSDK.getInstance().setPlayListener(iLelinkPlayerListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the SDK listener so a detached panel gets no further callbacks; a later attach or
        // showScreenView sets it again.
        LelinkSourceSDK.getInstance().setPlayListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
