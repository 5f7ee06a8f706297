/*
 * Lets the user submit either a micro-mall order number (type 1, the default when the intent
 * carries no type) or a shop ID (type 2), showing only the matching input and hint. Tapping the
 * right title runs goNext, which validates the visible field and sends its trimmed text through
 * SystemModel. callback then hides the loading view and, when ApiHelper.filterError accepts the
 * response, shows a success toast and closes the screen.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.modle.SystemModel;

import foundation.callback.ICallback1;
import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.util.StringUtil;

import org.droidparts.annotation.inject.InjectView;

public class WSCActivity extends BaseActivity implements ICallback1 {
    private int type;
    /**
     * Built with this activity, which implements ICallback1; replies are handled in callback.
     */
    private SystemModel systemModel=new SystemModel(WSCActivity.this);

    @InjectView(id=R.id.et_order)
    private EditText et_order;

    @InjectView(id=R.id.tv_tip)
    TextView tvTip;

    @InjectView(id=R.id.ed_shopId)
    private EditText ed_shopId;
    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_wsc_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        initView();
    }
    private void initView(){
        showBack();
        setRightTitle("提交", R.color.color_404040);
        // Any type other than 1 or 2 leaves the title unset and both inputs in their layout state.
        if (type==1){
            setTitle("微商城订单信息");
            ed_shopId.setVisibility(View.GONE);
            et_order.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.orderHint);
        }else if (type==2){
            setTitle("微商城服务关系");
            ed_shopId.setVisibility(View.VISIBLE);
            et_order.setVisibility(View.GONE);
            tvTip.setText(R.string.idHint);
        }

    }

    @Override
    protected void goNext() {
        super.goNext();
        // When validation fails, nothing is sent and no loading view appears.
        if (checkInput()){
            showLoading();
            if (type == 1) {
                systemModel.setWSCOrder(getOrderNumber());
            }else if (type == 2) {
                systemModel.setWSCShopId(getIdNumber());
            }
        }
    }
    @Override
    public void callback(Object object){
        // The loading view is hidden before the destroyed check. When filterError rejects the
        // response, the screen stays open so the user can submit again.
        hideLoading();

        if (isDestroy) {
            return;
        }
        BaseRestApi baseRestApi = (BaseRestApi) object;
        if (ApiHelper.filterError(baseRestApi)) {
            ToastManager.manager.show("提交成功");
            finish();
        }
    }
    private String getOrderNumber() {
        return StringUtil.getStringTrim(et_order.getText().toString());
    }
    private String getIdNumber() {
        return StringUtil.getStringTrim(ed_shopId.getText().toString());
    }
    /**
     * Only the field for the current type is checked, so for a type other than 1 or 2 this returns
     * true.
     */
    private Boolean checkInput(){
        if (type==1){
            if (StringUtil.isEmpty(getOrderNumber())) {
                et_order.requestFocus();
                ToastManager.manager.show("请上传您在微商城有返款或积分奖励的订单号");
                return false;
            }
        }else if (type==2){
            if (StringUtil.isEmpty(getIdNumber())) {
                ed_shopId.requestFocus();
                ToastManager.manager.show("请上传您在微商城的ID");
                return false;
            }
        }


        return true;
    }

}
