/*
 * Collects a name and submits it with the certificate id from the intent through IntegralModle.
 * The model reports to callback() on this activity, which shows a toast, posts
 * "refres_zhengShu_list" so listening lists reload, and closes on success.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.modle.IntegralModle;

import foundation.callback.ICallback1;
import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.notification.NotificationCenter;
import foundation.util.StringUtil;

import org.droidparts.annotation.inject.InjectView;

/**
 * 领取证书 填姓名
 */
public class GetCertificateActivity extends BaseActivity implements ICallback1 {

    @InjectView (id = R.id.ed_studentName)
    private EditText ed_studentName;
    private IntegralModle integralModle = new IntegralModle(this);
    /**
     * Certificate id from the "cid" extra, 0 when absent.
     */
    private int cid;

    private String getName(){
        return StringUtil.getStringTrim(ed_studentName.getText().toString());
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_getcertificate_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cid = getIntent().getIntExtra("cid",0);
        showBack();
        setTitle("领取证书");
        setRightTitle("提交", R.color.color_404040);
    }

    @Override
    protected void goNext() {
        super.goNext();
        // An empty name stops here with a toast, and no request is sent.
        if(StringUtil.isEmpty(getName())){
            ToastManager.manager.show("请输入姓名");
            return;
        }
        showLoading();
        integralModle.getIntergral(cid,getName());
    }

    @Override
    public void callback(Object object) {
        // Loading is hidden before the destroyed check, so it is dismissed even when the result is
        // otherwise ignored.
        hideLoading();
        if(isDestroy) return;
        BaseRestApi baseRestApi = (BaseRestApi) object;
        if(ApiHelper.filterError(baseRestApi)){
            ToastManager.manager.show("提交成功");
            NotificationCenter.defaultCenter.postNotification("refres_zhengShu_list");
            finish();
        }
    }
}
