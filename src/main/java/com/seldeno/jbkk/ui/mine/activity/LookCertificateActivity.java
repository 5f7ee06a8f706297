/*
 * Shows a certificate for the record passed in the intent extra "integralModle", filling in the
 * user name and a sentence containing the year. onCreate reads the extra before initData runs, and
 * initData stops early when the extra is absent, so the views then keep their layout text.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.modle.IntegralModle;

import foundation.base.activity.BaseActivity;
import foundation.util.StringUtil;

import org.droidparts.annotation.inject.InjectView;

public class LookCertificateActivity extends BaseActivity {

    private  IntegralModle integralModle=null;

    @InjectView(id = R.id.tv_userName)
    private TextView tv_userName;

    @InjectView(id = R.id.tv_content)
    private TextView tv_content;
    @InjectView(id = R.id.tv_type)
    private TextView tv_type;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_lookcertificate_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be read before initData, which relies on it; getSerializableExtra gives null
        // when the extra is missing.
        integralModle= (IntegralModle) getIntent().getSerializableExtra("integralModle");

        showBack();
        setTitle("我的证书");
        initData();

    }




    private void initData(){

        if(integralModle==null){
            return;
        }
        // A null or empty user name shows the placeholder text instead.
        String userName=StringUtil.isNotEmpty(integralModle.getUsername())?integralModle.getUsername():"暂无";
        tv_userName.setText(userName);

        // When get_time is empty, the year 2019 is put into the sentence; a get_time of "2021"
        // yields the sentence with 2021 in it.
        String getTime=StringUtil.isNotEmpty(integralModle.getGet_time())?integralModle.getGet_time():"2019";

        tv_content.setText("在"+getTime+"年度，因学习认真，积极向上，按时完成作业，被评为");

    }
}
