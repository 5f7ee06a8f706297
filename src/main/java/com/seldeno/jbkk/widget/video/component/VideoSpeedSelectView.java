/*
 * Offers a list of fixed playback speeds and applies the chosen one to the attached player. Each
 * constructor starts the view hidden, inflates its layout and fills a RecyclerView with five
 * label/speed pairs. Tapping a row stores the speed and label, calls ControlWrapper.setSpeed,
 * redraws the highlight and hides the list. The player framework supplies the ControlWrapper
 * through attach and hides the list on some play-state changes and on every player-state change.
 * Other code reads the current choice through getSpeed and getSpeedText.
 */
package com.seldeno.jbkk.widget.video.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 倍速选择
 */
public class VideoSpeedSelectView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;
    private RecyclerView mRvSpeed;
    /**
     * Index of the highlighted row; 1 is the "1X" entry, matching the default speed of 1.
     */
    private int selectPosition = 1;
    private float speed = 1;
    /**
     * Label for the current speed; it keeps this generic default until a row is tapped.
     */
    private String speedText = "倍速";

    public String getSpeedText() {
        return speedText;
    }

    public float getSpeed() {
        return speed;
    }

    public VideoSpeedSelectView(@NonNull Context context) {
        super(context);
        // Starts hidden; other code shows it, and it hides itself after a choice.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.video_layout_speed_view, this, true);
        mRvSpeed = findViewById(R.id.rvSpeed);
        initLayout();
    }

    public VideoSpeedSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.video_layout_speed_view, this, true);
        mRvSpeed = findViewById(R.id.rvSpeed);
        initLayout();
    }

    public VideoSpeedSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.video_layout_speed_view, this, true);
        mRvSpeed = findViewById(R.id.rvSpeed);
        initLayout();
    }

    private void initLayout() {
        List<Pair<String, Float>> mList = new ArrayList<>();
        mList.add(new Pair<>("0.5X", 0.5f));
        mList.add(new Pair<>("1X", 1f));
        mList.add(new Pair<>("1.25X", 1.25f));
        mList.add(new Pair<>("1.5X", 1.5f));
        mList.add(new Pair<>("2X", 2f));
        BaseQuickAdapter<Pair<String, Float>, BaseViewHolder> mAdapter = new BaseQuickAdapter<Pair<String, Float>, BaseViewHolder>(R.layout.video_layout_speed_item, mList) {
            @Override
            protected void convert(BaseViewHolder helper, Pair<String, Float> item) {
                helper.setText(R.id.tv_speed, item.first);
                // The row whose layout position equals selectPosition is drawn in the highlight
                // colour, and every other row in white.
                helper.setTextColor(R.id.tv_speed, ColorUtils.getColor(selectPosition == helper.getLayoutPosition() ? R.color.color_ffc613 : R.color.white));
            }
        };
        // Needs attach to have run first, since mControlWrapper is used directly. Example: tapping
        // row 3 sets speed 1.5, label "1.5X" and selectPosition 3, then redraws every row so the
        // old highlight is cleared.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            speed = mList.get(position).second;
            speedText = mList.get(position).first;
            mControlWrapper.setSpeed(speed);
            selectPosition = position;
            adapter.notifyDataSetChanged();
            VideoSpeedSelectView.this.setVisibility(View.GONE);
        });
        mRvSpeed.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvSpeed.setAdapter(mAdapter);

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

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Hides the list whenever playback is idle, preparing, prepared, failed, aborted or
        // completed. In playing, paused and buffering states it keeps whatever visibility it has.
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_START_ABORT:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(View.GONE);
                break;
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_BUFFERED:
            case VideoView.STATE_BUFFERING:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Any switch between player modes, such as entering or leaving full screen, closes the
        // list.
        setVisibility(View.GONE);
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
