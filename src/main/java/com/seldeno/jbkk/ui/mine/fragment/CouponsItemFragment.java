/*
 * Loads and shows a paged list of coupon tickets of one kind, DAI_LINGQU or YI_LINGQU, for a given
 * order_sn. newInstance writes type and order_sn into the arguments, and onAttach reads them back.
 * loadListData then requests tickets for them and passes the parsed TicketsModle list to
 * setListData. The same type picks the row layout in getViewHolder and the fill method in
 * BindViewHolder, so those two branches must stay in step. A "refres_coupons_list" notification
 * reloads the list through onRefresh.
 */
package com.seldeno.jbkk.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.enums.IntergralType;
import com.seldeno.jbkk.modle.TicketsModle;
import com.seldeno.jbkk.ui.mine.viewholder.IntegralViewholder;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.notification.NotificationCenter;
import foundation.notification.NotificationListener;
import foundation.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class CouponsItemFragment extends BaseRefreshFragment<TicketsModle> implements NotificationListener {

    private ArrayList<TicketsModle> objectList;
    private int type; // 优惠券状态值：待领取或已领取
    private String order_sn = "";

    public static CouponsItemFragment newInstance(int type, String order_sn) {
        CouponsItemFragment buyFragment = new CouponsItemFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("order_sn", order_sn);
        buyFragment.setArguments(args);
        return buyFragment;
    }

    public CouponsItemFragment() {
        this.objectList = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is registered on attach, so any sender of the "refres_coupons_list" key
        // makes this list reload.
        NotificationCenter.defaultCenter.addListener("refres_coupons_list", this);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            order_sn = getArguments().getString("order_sn");
        }
    }

    @Override
    public void loadListData() {
        // Requests page kPage with 15 items per page for this type and order_sn, and the callback
        // runs when the request finishes.
        new TicketsModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // The loading and pull-to-refresh indicators are cleared before the isDestroy
                // check, so they stop even when the result is then dropped.
                hideLoading();
                refreshLayout.finishRefresh();
                if (isDestroy) return;
                if (ApiHelper.filterError(baseRestApi)) {
                    // If the response has no "data" array, objectList keeps its previous value
                    // (null before the first success), and that value is what setListData
                    // receives.
                    JSONArray data = JSONUtils.getJSONArray(baseRestApi.responseData, "data", null);
                    if (data != null)
                        objectList = JSONUtils.getObjectList(data, TicketsModle.class);
                    setListData(objectList);
                } else {
                    // A failed request switches the status view to its error state instead of
                    // touching the list.
                    statusView.showError();
                }
            }
        }).getTickets(type, order_sn, kPage, 15);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        if (type == IntergralType.DAI_LINGQU.getCode()) {
            return new IntegralViewholder(inflateContentView(R.layout.item_coupon), mContext);
        } else {
            return new IntegralViewholder(inflateContentView(R.layout.item_coupons_yilingqu), mContext);
        }
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewID, Object item) {
        IntegralViewholder integralViewholder = (IntegralViewholder) viewHolder;
        TicketsModle ticketsModle = (TicketsModle) item;
        TextView tv_hint = (TextView) integralViewholder.findViewById(R.id.tv_hint);
        // The hint shows only on the row whose position argument is 0. It is set to GONE on every
        // other row, so a recycled row does not keep it.
        if (position == 0) tv_hint.setVisibility(View.VISIBLE);
        else tv_hint.setVisibility(View.GONE);
        if (type == IntergralType.DAI_LINGQU.getCode()) {
            integralViewholder.setCouponsDaiLingQuUi(ticketsModle);
        } else {
            integralViewholder.setCouponsYiLingQuUi(ticketsModle);
        }
    }

    @Override
    public boolean onNotification(Notification notification) {
        if (notification == null) return false;

        if (notification.key.equals("refres_coupons_list")) {
            onRefresh();
            return true;
        }
        return false;
    }
}
