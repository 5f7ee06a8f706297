/*
 * Binds one row of several list layouts: a claimed or pending integral entry (IntegralModle) or a
 * claimed or pending balance-coupon entry (TicketsModle), with one set* method per layout. The
 * caller must pick the method that matches the inflated layout, because each method looks up its
 * own view ids. The held Context drives navigation, clipboard access and dialogs. Tapping a
 * pending coupon row runs getCoupon, which on success posts "refres_coupons_list" so listeners can
 * reload the list. The row itself is not updated here.
 */
package com.seldeno.jbkk.ui.mine.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.IntegralModle;
import com.seldeno.jbkk.modle.TicketsModle;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.ToastManager;
import foundation.callback.ICallback1;
import foundation.date.DateUtils;
import foundation.helper.DialogHelper;
import foundation.notification.NotificationCenter;
import foundation.util.DeviceUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import org.droidparts.util.ui.ViewUtils;

public class IntegralViewholder extends RecycleviewViewHolder {

    /**
     * Screen context, used for navigation, the clipboard service and inflating the dialog.
     */
    private Context context;
    /**
     * Latest dialog from showOrderDialog; its button listeners cancel it through this field, so a
     * later call replaces it.
     */
    private AlertDialog alertDialog;

    public IntegralViewholder(View view, Context context) {
        super(view);
        this.context = context;
    }


    /**
     * Claimed-integral row: shows the username, or a placeholder when it is empty, and on tap
     * opens the certificate view with the whole model.
     */
    public void setYiLingQuUi(final IntegralModle integralModle) {

        TextView tv_title = findViewById(R.id.tv_integralTitle);
        tv_title.setText(StringUtil.isNotEmpty(integralModle.getUsername()) ? integralModle.getUsername() : "暂无");

        LinearLayout layout_YLQ = findViewById(R.id.layout_YLQ);
        layout_YLQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                JumpActivityManager.getInstance().toLookCertificateActivity(context, integralModle);
            }
        });
    }


    /**
     * Pending-integral row: the same title fallback, but the claim button passes only the entry id
     * to the certificate-claim screen.
     */
    public void setDaiLingQuUi(final IntegralModle integralModle) {

        TextView tv_title = findViewById(R.id.tv_integralTitle);
        tv_title.setText(StringUtil.isNotEmpty(integralModle.getUsername()) ? integralModle.getUsername() : "暂无");

        TextView tv_goToLQ = findViewById(R.id.tv_goToLQ);
        tv_goToLQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                JumpActivityManager.getInstance().toGetCertificateActivity(context, integralModle.getId());
            }
        });
    }

    public void setCouponsDaiLingQuUi(final TicketsModle ticketsModle) {
        // A null model leaves the row's views as they were.
        if (ticketsModle == null) {
            return;
        }
        TextView tv_orderSn = findViewById(R.id.tv_integralTitle);
        tv_orderSn.setText("返余额券订单号："+ticketsModle.getOrder_sn());

        TextView tv_goToLQ = findViewById(R.id.tv_goToLQ);
        tv_goToLQ.setText(StringUtil.isNotEmpty(ticketsModle.getStatus_text()) ? ticketsModle.getStatus_text() : "暂无");
        TextView tv_time = findViewById(R.id.tv_time);
        // The value read here is the update timestamp; 0 is treated as no time, and the time line
        // is then hidden.
        long id = ticketsModle.getUpdatetime();
        if (id == 0) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            String periods = "";
            // Appending "" turns periods into a string before the emptiness check.
            if (StringUtil.isNotEmpty(ticketsModle.getPeriods() + "")) {
                periods = ticketsModle.getPeriods() + "";
            }
            String date = DateUtils.timestamp2Date(id + "", "yyyy-MM-dd HH:mm");
            // With no period text the date is not shown; a fixed text replaces the whole line.
            if (StringUtil.isNotEmpty(periods)) {
                tv_time.setText("第" + periods + "期可领取时间：" + date);
            } else {
                tv_time.setText("暂无期数");
            }
        }
        TextView tv_category = findViewById(R.id.tv_category);
        if (!TextUtils.isEmpty(ticketsModle.getCategory())) {
            tv_category.setVisibility(View.VISIBLE);
            // %1$s puts the first argument in place, giving the label followed by the category.
            tv_category.setText(String.format("余额券分类：%1$s", ticketsModle.getCategory()));
        } else {
            tv_category.setVisibility(View.GONE);
        }
        LinearLayout ll_dailingqu = findViewById(R.id.ll_dailingqu);
        ll_dailingqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap claims the coupon by its id through the network; success is reported by
                // getCoupon, not by this row.
                getCoupon(ticketsModle.getId());
            }
        });
    }

    /**
     * Claimed-coupon row: title made of period and coupon code, claim time, status and optional
     * category; a long press copies the code.
     */
    public void setCouponsYiLingQuUi(final TicketsModle ticketsModle) {


        TextView tv_integralTitle = findViewById(R.id.tv_integralTitle);
        // For example, period 3 and code "X1" put "3" and "X1" into the fixed text; an empty code
        // gives the placeholder instead.
        tv_integralTitle.setText("第" + (StringUtil.isNotEmpty(ticketsModle.getPeriods() + "") ? ticketsModle.getPeriods() + "" : "") + "期余额券串码：" + (StringUtil.isNotEmpty(ticketsModle.getCoupon_code()) ? ticketsModle.getCoupon_code() : "暂无"));

        TextView tv_getTime = findViewById(R.id.tv_getTime);
        tv_getTime.setText("领券时间：" + DateUtils.timestamp2Date(ticketsModle.getUpdatetime() + "", "yyyy-MM-dd HH:mm"));

        TextView tv_goToLQ = findViewById(R.id.tv_goToLQ);
        tv_goToLQ.setText(StringUtil.isNotEmpty(ticketsModle.getStatus_text()) ? ticketsModle.getStatus_text() : "暂无");

        TextView tv_category = findViewById(R.id.tv_category);
        if (!TextUtils.isEmpty(ticketsModle.getCategory())) {
            tv_category.setVisibility(View.VISIBLE);
            tv_category.setText(String.format("余额券分类：%1$s", ticketsModle.getCategory()));
        } else {
            tv_category.setVisibility(View.GONE);
        }

        LinearLayout layout_YLQ = findViewById(R.id.layout_YLQ);
        layout_YLQ.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 获取剪贴板管理器
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将内容复制到剪贴板
                ClipData clipData = ClipData.newPlainText("Label", ticketsModle.getCoupon_code());
                // Copies the raw coupon code under the label "Label", then confirms with a toast.
                clipboardManager.setPrimaryClip(clipData);
                ToastManager.manager.show( "余额券串码复制成功");
                // Returning false leaves the long press unconsumed, so the view may still treat
                // the release as a normal click.
                return false;
            }
        });

    }

    /**
     * Detail row: the title falls back to an empty string when missing.
     */
    public void setIntergralDetail(IntegralModle integralModle) {

        TextView tv_detailTitle = findViewById(R.id.tv_detailTitle);
        tv_detailTitle.setText(StringUtil.isNotEmpty(integralModle.title) ? integralModle.title : "");

        TextView tv_detailTime = findViewById(R.id.tv_detailTime);
        TextView tv_detailNum = findViewById(R.id.tv_detailNum);


    }

    private void getCoupon(int coupon_id) {
        // The callback runs when the request made by getCoupon(coupon_id) below finishes.
        TicketsModle ticketsModel = new TicketsModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi object) {
                // The toast and the list refresh happen only when ApiHelper.filterError accepts
                // the response.
                if (ApiHelper.filterError(object)) {
                    ToastManager.manager.show("领取成功");
                    NotificationCenter.defaultCenter.postNotification("refres_coupons_list");

                }
            }
        });
        ticketsModel.getCoupon(coupon_id);
    }

    private void showOrderDialog(int order_id) {

        View view = LayoutInflater.from(context).inflate(R.layout.input_dialog, null);
        // Assigned before the listeners are attached, because both of them cancel the dialog
        // through the field.
        alertDialog = DialogHelper.getViewDialog(context, view);
        TextView tv_title_input = view.findViewById(R.id.tv_title_input);
        tv_title_input.setText("优惠券查询");

        final EditText ed_content_input = view.findViewById(R.id.ed_content_input);
        ed_content_input.setHint("请输入订单号");

        TextView txt_cancle = ViewUtils.findViewById(view, R.id.txt_cancle);
        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

        TextView tv_fankui = view.findViewById(R.id.txt_ok);
        tv_fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = ed_content_input.getText().toString();
                String retInput = StringUtil.getStringTrim(input);
                // The input is trimmed first, so blank input counts as empty, shows a toast and
                // keeps the dialog open.
                if (!StringUtil.isNotEmpty(retInput)) {
                    ToastManager.manager.show("订单号不能为空");
                } else {
                    alertDialog.cancel();
                }
            }
        });

        alertDialog.show();
        // Width is the screen width times the configured percent, cut to an int: a 1080-pixel
        // screen at 0.8 gives 864.
        DialogHelper.setDialogWindowAttr(alertDialog, context, (int) ((DeviceUtils.getScreenWidth(context)) * CommonUtils.getDialogWidthPercent()));
    }

}
