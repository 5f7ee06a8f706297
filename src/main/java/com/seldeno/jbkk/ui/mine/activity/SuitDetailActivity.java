/*
 * Shows one suit asset from the parcelable extra "suitModel": its image, its name and a quantity
 * picker. uploadSuit sends the suit id with the chosen quantity. On success it shows the server
 * message, sends EventCenter event 19 and finishes. Tapping the image opens it in the large-image
 * viewer.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.SuitAssetModel;
import com.seldeno.jbkk.ui.mine.MineRequestHelper;
import com.seldeno.jbkk.utils.GlideHelper;
import com.seldeno.jbkk.widget.AmountView;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.util.event.EventCenter;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

public class SuitDetailActivity extends BaseActivity {

    @InjectView(id = R.id.iv_image)
    ImageView ivImage;
    @InjectView(id = R.id.tv_desc)
    TextView tvDesc;
    @InjectView(id = R.id.amount_num)
    AmountView amountNum;
    /**
     * This is set in onCreate; requestData, uploadSuit and toLargePhoto all read its fields, so
     * the screen depends on the extra being present.
     */
    private SuitAssetModel suitAssetModel;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_suit_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("套装上传");
        suitAssetModel = getIntent().getParcelableExtra("suitModel");
        findView(R.id.tv_confirm).setOnClickListener(v -> uploadSuit());
        findView(R.id.iv_image).setOnClickListener(v -> toLargePhoto());
        // No network request is made here; requestData only fills the views from the model.
        requestData();
    }

    private void requestData() {
        GlideHelper.loadImage(this, ivImage, suitAssetModel.image, R.color.transparent);
        tvDesc.setText(suitAssetModel.name);
        // The quantity starts at 0, so the user must raise it before uploadSuit gets past its
        // check.
        amountNum.setAmount(0);
        amountNum.setNumClickable(false);
    }

    private void uploadSuit() {
        // Zero or a negative quantity stops with a toast and sends nothing.
        if (amountNum.getAmount() <= 0) {
            ToastManager.manager.show("请选择套装数量");
            return;
        }
        showLoading();
        MineRequestHelper.getInstance().uploadSuit(suitAssetModel.id, amountNum.getAmount(), baseRestApi -> {
            hideLoading();
            // hideLoading runs first, so the spinner is cleared even when the screen is already
            // gone.
            if (isDestroy) return;
            if (ApiHelper.filterError(baseRestApi)) {
                ToastManager.manager.show(baseRestApi.msg);
                // Code 19 is sent before finish, so listeners for that code are told of the
                // upload.
                EventCenter.send(19);
                finish();
            }

        });
    }

    private void toLargePhoto()
    {
        // A null or empty image path does nothing, because the viewer would have nothing to show.
        if(suitAssetModel.image==null||suitAssetModel.image.isEmpty())
            return;

        ArrayList<String> lis = new ArrayList<>();
        lis.add(suitAssetModel.image);

        // A one-item list opened at index 0.
        JumpActivityManager.getInstance().toLargeImageActivity(this, lis, 0);
    }
}
