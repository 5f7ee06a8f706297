/*
 * Lists authentication applications, each with a name and a review state, and opens the
 * authentication screen for the tapped one with its id and status. loadListData fetches the whole
 * list in one call, with no paging arguments, and passes the parsed AuthentionModle list to
 * setListData. A "refres_apply_list" notification reloads the list.
 */
package com.seldeno.jbkk.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.AuthentionModle;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.notification.NotificationCenter;
import foundation.notification.NotificationListener;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;

public class SelectAuthenticationFragment extends BaseRefreshFragment<AuthentionModle> implements NotificationListener {

    private ArrayList<AuthentionModle> objectList = null;

    public static SelectAuthenticationFragment newInstance() {
        return new SelectAuthenticationFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is registered once the activity is created; posting "refres_apply_list"
        // then triggers onRefresh here.
        NotificationCenter.defaultCenter.addListener("refres_apply_list", this);
    }

    @Override
    public void loadListData() {
        new AuthentionModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // An error response leaves the list unchanged. A response without "data" passes
                // objectList as it was, which is null before the first success.
                if (isDestroy) return;
                if (ApiHelper.filterError(baseRestApi)) {
                    JSONArray data = JSONUtils.getJSONArray(baseRestApi.responseData, "data", null);
                    if (data != null)
                        objectList = JSONUtils.getObjectList(data, AuthentionModle.class);
                    setListData(objectList);
                }
            }
        }).selectAuthention();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_authention, null, false));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType, int position, Object item) {
        // Rows show "暂无" in place of an empty name.
        AuthentionModle authentionModle = (AuthentionModle) item;
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) viewHolder;
        ((TextView) recycleviewViewHolder.findViewById(R.id.tv_authention)).setText(StringUtil.isNotEmpty(authentionModle.getName()) ? authentionModle.getName() : "暂无");
        TextView textView = ((TextView) recycleviewViewHolder.findViewById(R.id.tv_status));
        // An empty reason becomes "", so a rejected item shows "审核未通过," with nothing after the
        // comma.
        String reason = StringUtil.isNotEmpty(authentionModle.getReason()) ? authentionModle.getReason() : "";
        int status = authentionModle.getStatus();
        // Status mapping: 0 is in review, 1 is approved, 2 is rejected with the reason appended,
        // and any other value is not submitted. For example, status 2 with reason "x" shows
        // "审核未通过,x".
        if (status == 0) {
            textView.setText("审核中");
        } else if (status == 1) {
            textView.setText("审核成功");
        } else if (status == 2) {
            textView.setText("审核未通过," + reason);
        } else {
            textView.setText("未提交");
        }

        // The raw status, including values outside 0 to 2, is passed with the id to
        // toAuthentionActivity.
        recycleviewViewHolder.findViewById(R.id.layout_au).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpActivityManager.getInstance().toAuthentionActivity(mContext, authentionModle.getId(), status);
            }
        });
    }


    @Override
    public boolean onNotification(Notification notification) {
        // A null notification or any other key returns false; only "refres_apply_list" reloads the
        // list and returns true.
        if (notification == null) return false;
        if (notification.key.equals("refres_apply_list")) {
            onRefresh();
            return true;
        }
        return false;
    }
}
