/*
 * Loads and shows a paged list of IntegralModle items of one type, which newInstance passes in and
 * onAttach reads back. loadListData asks for page kPage with 15 items of that type and hands the
 * parsed list to setListData. The same type picks both the row layout and the view holder's fill
 * method. A "refres_zhengShu_list" notification reloads the list.
 */
package com.seldeno.jbkk.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.enums.IntergralType;
import com.seldeno.jbkk.modle.IntegralModle;
import com.seldeno.jbkk.ui.mine.viewholder.IntegralViewholder;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.notification.NotificationCenter;
import foundation.notification.NotificationListener;
import foundation.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class IntegralFragment extends BaseRefreshFragment<IntegralModle> implements NotificationListener {

    private ArrayList<IntegralModle> arrayList = null;
    private int type; // 待领取或已领取

    public static IntegralFragment newInstance(int type) {
        IntegralFragment integralFragment = new IntegralFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        integralFragment.setArguments(args);
        return integralFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is registered on attach, so posting "refres_zhengShu_list" reloads this
        // list through onNotification.
        NotificationCenter.defaultCenter.addListener("refres_zhengShu_list", this);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public void loadListData() {
        // Requests page kPage of this type with 15 items per page, and the callback runs when the
        // request finishes.
        new IntegralModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                hideLoading();
                // hideLoading runs first, so the indicator clears even when the fragment is
                // already destroyed and the result is dropped.
                if (isDestroy) return;
                // On an error response nothing more happens: the list keeps its earlier rows and
                // no error view is shown.
                if (ApiHelper.filterError(baseRestApi)) {
                    JSONArray data = JSONUtils.getJSONArray(baseRestApi.responseData, "data", null);
                    // A response without a "data" array leaves arrayList as it was, which is null
                    // before the first successful load.
                    if (data != null)
                        arrayList = JSONUtils.getObjectList(data, IntegralModle.class);
                    setListData(arrayList);
                }
            }
        }).getIntergralList(type, kPage, 15);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // DAI_LINGQU rows use integral_item_get and every other type uses integral_item.
        // BindViewHolder uses the matching setDaiLingQuUi or setYiLingQuUi.
        if (type == IntergralType.DAI_LINGQU.getCode()) {
            return new IntegralViewholder(inflateContentView(R.layout.integral_item_get), mContext);
        } else {
            return new IntegralViewholder(inflateContentView(R.layout.integral_item), mContext);
        }
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int viewID, int position, Object item) {
        IntegralViewholder integralViewholder = (IntegralViewholder) viewHolder;
        IntegralModle integralModle = (IntegralModle) item;
        if (type == IntergralType.DAI_LINGQU.getCode()) {
            integralViewholder.setDaiLingQuUi(integralModle);
        } else {
            integralViewholder.setYiLingQuUi(integralModle);
        }
    }

    @Override
    public boolean onNotification(Notification notification) {
        // A null notification or any other key returns false; only this list's key triggers
        // onRefresh and returns true.
        if (notification == null) return false;

        if (notification.key.equals("refres_zhengShu_list")) {
            onRefresh();
            return true;
        }
        return false;
    }
}
