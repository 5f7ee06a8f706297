/*
 * Lists orders page by page, showing each order's number and a match state parsed from its status
 * string. Tapping a row opens the coupons screen for a matched order. For any other order it opens
 * a hint dialog with the server's reason or a default text. showReasonDialog builds each dialog
 * and keeps it in alertDialog, so that the OK button can close it.
 */
package com.seldeno.jbkk.ui.mine.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.TicketsModle;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.helper.DialogHelper;
import foundation.util.DeviceUtils;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyWechatOrderFragment extends BaseRefreshFragment<TicketsModle> {

    private ArrayList<TicketsModle> arrayList = null;
    private AlertDialog alertDialog;
    /**
     * These are the status codes compared with the parsed order status. NO_CHECK also covers an
     * empty status, which is read as 0.
     */
    private int NO_CHECK = 0;
    private int SUCCESS_CHECK = 1;
    private int FAIL_CHECK = 2;

    public static MyWechatOrderFragment newInstance() {
        return new MyWechatOrderFragment();
    }

    @Override
    public void loadListData() {
        // The list is reset first, so a response without a "data" array passes an empty list to
        // setListData rather than the previous result.
        arrayList = new ArrayList<>();
        // Requests page kPage with 15 orders per page, and the callback reads only the "data"
        // array of responseData.
        new TicketsModle(new ICallback1<BaseRestApi>() {
            public void callback(BaseRestApi baseRestApi) {
                hideLoading();
                if (isDestroy) {
                    return;
                }
                JSONArray data = JSONUtils.getJSONArray(baseRestApi.responseData, "data", null);
                if (data != null) {
                    arrayList = JSONUtils.getObjectList(data, TicketsModle.class);
                }
                setListData(arrayList);
            }
        }).getOrderList(kPage, 15);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_mywechatorderfragment, null, false));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int viewType, int position, Object item) {
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        TicketsModle ticketsModle = (TicketsModle) item;
        TextView satext = (TextView) recycleviewViewHolder.findViewById(R.id.tv_orderNumber);
        // The value is final so the click listener below can capture it. An empty order_sn becomes
        // "暂无", which is then both shown and passed on to the coupons screen.
        final String orderNumber;
        if (StringUtil.isNotEmpty(ticketsModle.getOrder_sn()))
            orderNumber = ticketsModle.getOrder_sn();
        else
            orderNumber = "暂无";
        satext.setText("订单号：" + orderNumber);
        TextView sta = (TextView) recycleviewViewHolder.findViewById(R.id.tv_status);
        // Integer.parseInt throws NumberFormatException for a non-numeric status. An empty status
        // counts as 0 (NO_CHECK) and shows "匹配中".
        final int status;
        if (StringUtil.isNotEmpty(ticketsModle.getStatus()))
            status = Integer.parseInt(ticketsModle.getStatus());
        else
            status = 0;
        if (status == FAIL_CHECK) {
            sta.setText("匹配失败");
        } else if (status == SUCCESS_CHECK) {
            sta.setText("匹配成功");
        } else {
            sta.setText("匹配中");
        }
        recycleviewViewHolder.findViewById(R.id.ll_conpus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: status "1" opens the coupons screen with this order number, and "0" or
                // an empty status shows the pending dialog. Any other value, such as "2", shows
                // the failure dialog.
                if (status == SUCCESS_CHECK) {
                    JumpActivityManager.getInstance().toCouponsActivity(mContext, orderNumber);
                } else if (status == NO_CHECK) {
                    String reason;
                    // The server's reason is preferred, and without one the dialog falls back to a
                    // string resource.
                    if (StringUtil.isNotEmpty(ticketsModle.getReason()))
                        reason = ticketsModle.getReason();
                    else
                        reason = mContext.getString(R.string.couponHintNoCheck);
                    showReasonDialog("匹配中", reason);
                } else {
                    String reason;
                    if (StringUtil.isNotEmpty(ticketsModle.getReason()))
                        reason = ticketsModle.getReason();
                    else
                        reason = mContext.getString(R.string.couponHint);
                    showReasonDialog("匹配失败", reason);
                }
            }
        });
    }

    /**
     * Inflates hint_dialog, fills in its title and message, wires OK to cancel the dialog held in
     * alertDialog, and then shows it.
     */
    private void showReasonDialog(String title, String message) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hint_dialog, null);
        alertDialog = DialogHelper.getViewDialog(mContext, view);
        ((TextView) view.findViewById(R.id.tv_title_input)).setText(title);
        ((TextView) view.findViewById(R.id.tv_hint)).setText(message);
        view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        alertDialog.show();
        // The width is set after show to the screen width times the dialog percent, truncated to
        // int. For example, a 1080 px screen and a percent of 0.8 give 864 px.
        DialogHelper.setDialogWindowAttr(alertDialog, mContext, (int) (DeviceUtils.getScreenWidth(mContext) * CommonUtils.getDialogWidthPercent()));
    }
}
