/*
 * Shows three entry rows: two open the WSC screen in order or id mode, and one opens
 * authentication type selection. systemModel fetches the mall_id in every onResume, and callback1
 * shows it on the identity row, so it refreshes after the user returns from the WSC screen.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.SystemModel;
import com.seldeno.jbkk.widget.CustomItemView;

import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

import org.droidparts.annotation.inject.InjectView;

/**
 * 信息补充
 */
public class InfoListActivity extends BaseActivity {
    @InjectView(id = R.id.identity_layout)
    CustomItemView identityLayout;


    /**
     * Mode values passed to toWSCActivity to pick which WSC screen opens.
     */
    public static final int TYPE_WSC_ORDER = 1;
    public static final int TYPE_WSC_ID = 2;

    private SystemModel systemModel;
    /**
     * Shows the fetched "mall_id" as the tip text of the identity row; results after destroy or
     * failed requests leave the row as it was.
     */
    private ICallback1<BaseRestApi> callback1 = baseRestApi -> {
        if(isDestroy) return;
        if(ApiHelper.filterError(baseRestApi)){
            String mall_id = JSONUtils.getString(baseRestApi.responseData, "mall_id");
            identityLayout.setTipText(mall_id);
        }
    };

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_info_list_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("信息补充");
        systemModel = new SystemModel(callback1);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, not only once at creation, so an id set on
        // another screen appears here.
        systemModel.getWSCShopId();
    }

    private void initViews() {
        findView(R.id.order_layout).setOnClickListener((v) ->
                JumpActivityManager.getInstance().toWSCActivity(mContext, TYPE_WSC_ORDER));

        findView(R.id.identity_layout).setOnClickListener((v) ->
                JumpActivityManager.getInstance().toWSCActivity(mContext, TYPE_WSC_ID));

        findView(R.id.attestation_layout).setOnClickListener((v) ->
                JumpActivityManager.getInstance().toSelectAuthenticationActivity(mContext));
    }
}
