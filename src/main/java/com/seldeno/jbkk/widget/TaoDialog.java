/*
 * Builds a dialog that cannot be cancelled and fills one inflated layout in one of three modes,
 * based on a TKLInfoModel. The constructor runs initViews, which picks the first matching mode and
 * calls its show method. Each mode switches the same tip, close-button, commodity and action views
 * between VISIBLE and GONE. The convertible mode shows a product image, title and styled price
 * block, and sends its two buttons to the caller's listeners. The tip mode turns keyword
 * substrings into red links that open a web page. The static show method builds the dialog, shows
 * it and then sets its window width.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.modle.TKLInfoModel;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.utils.GlideHelper;
import com.seldeno.jbkk.utils.ShareWebviewActivity;

import foundation.helper.DialogHelper;
import foundation.util.DeviceUtils;

public class TaoDialog extends AlertDialog {

    private TKLInfoModel infoModel;
    /**
     * Listeners for the convertible mode's right (positive, which 1) and left (negative, which 0)
     * buttons. When a listener is null, that button just dismisses.
     */
    private OnClickListener positiveClick;
    private OnClickListener negativeClick;
    /**
     * Root of the inflated layout; every mode looks up its views from here, so it must be assigned
     * before any show method runs.
     */
    private View contentView;

    private TaoDialog(@NonNull Context context, TKLInfoModel model, OnClickListener positiveClick, OnClickListener negativeClick) {
        super(context, R.style.App_Theme_Dialog_Alert);
        this.infoModel = model;
        this.positiveClick = positiveClick;
        this.negativeClick = negativeClick;
        initViews();
    }

    private void initViews() {
        contentView = View.inflate(getContext(), R.layout.dialog_tao_layout, null);
        setView(contentView);

        // Back presses and outside taps cannot close the dialog, so the close icon and the mode
        // buttons are the only exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        contentView.findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());

        // Priority order matters: a model with tk_info is shown as convertible even if it also
        // carries keywords or a tip. If none of the three conditions holds, no mode is applied and
        // the layout keeps the state it was inflated with.
        if (infoModel.tk_info != null) {
            showConvertible();
        } else if (infoModel.keyword != null && !infoModel.keyword.isEmpty()) {
            showTaoTip();
        } else if (!TextUtils.isEmpty(infoModel.tip)) {
            showInconvertible();
        }
    }

    private void showConvertible() {
        contentView.findViewById(R.id.tvTip).setVisibility(View.GONE);
        contentView.findViewById(R.id.tvClose).setVisibility(View.GONE);
        contentView.findViewById(R.id.commodityLayout).setVisibility(View.VISIBLE);
        contentView.findViewById(com.calneren.record.R.id.actionLayout).setVisibility(View.VISIBLE);

        TextView mTvTitle = contentView.findViewById(R.id.tvTitle);
        ImageView mIvPic = contentView.findViewById(R.id.ivPic);
        TextView mTvContent = contentView.findViewById(R.id.tvContent);
        TextView mTvPrice = contentView.findViewById(R.id.tvPrice);

        TextView mTvAction1 = contentView.findViewById(R.id.tvAction1);
        TextView mTvAction2 = contentView.findViewById(R.id.tvAction2);

        mTvTitle.setText("检测到可转换的商品");

        GlideHelper.loadImage(getContext(), mIvPic, infoModel.tk_info.GoodsImage, R.mipmap.default_course);
        mTvContent.setText(infoModel.tk_info.GoodsTitle);
        mTvPrice.setText(generatePriceText(infoModel));

        // When a listener is supplied the button does not dismiss; the listener gets this dialog
        // and must close it itself.
        mTvAction1.setOnClickListener(v -> {
            if (negativeClick != null) {
                negativeClick.onClick(TaoDialog.this, 0);
            } else {
                dismiss();
            }
        });

        mTvAction2.setOnClickListener(v -> {
            if (positiveClick != null) {
                positiveClick.onClick(TaoDialog.this, 1);
            } else {
                dismiss();
            }
        });
    }

    private void showInconvertible() {
        contentView.findViewById(R.id.tvTip).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tvClose).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.commodityLayout).setVisibility(View.GONE);
        contentView.findViewById(com.calneren.record.R.id.actionLayout).setVisibility(View.GONE);

        TextView mTvTitle = contentView.findViewById(R.id.tvTitle);
        TextView mTvTip = contentView.findViewById(R.id.tvTip);
        TextView mTvAction = contentView.findViewById(R.id.tvClose);

        mTvTitle.setText("检测到不可转换的商品");

        mTvTip.setGravity(Gravity.CENTER);
        mTvTip.setText(infoModel.tip);

        mTvAction.setOnClickListener(v -> dismiss());
    }

    private void showTaoTip() {
        contentView.findViewById(R.id.tvTip).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tvClose).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.commodityLayout).setVisibility(View.GONE);
        contentView.findViewById(com.calneren.record.R.id.actionLayout).setVisibility(View.GONE);

        TextView mTvTitle = contentView.findViewById(R.id.tvTitle);
        TextView mTvTip = contentView.findViewById(R.id.tvTip);
        TextView mTvAction = contentView.findViewById(R.id.tvClose);

        mTvTip.setText(generateTaoTip(infoModel));
        // LinkMovementMethod is what lets the ClickableSpans from generateTaoTip receive taps. The
        // transparent highlight hides the default tint shown on press.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTip.setHighlightColor(Color.TRANSPARENT);
        mTvTip.setGravity(Gravity.START);

        // In this mode the title and button label come from the model, unlike the fixed titles of
        // the other two modes.
        mTvTitle.setText(infoModel.msg);
        mTvAction.setText(infoModel.sureTitle);

        mTvAction.setOnClickListener(v -> dismiss());
    }

    /**
     * Each chained SpanUtils setter styles the segment appended just before it. The first line
     * shows QuanhouJiage in dark 12sp, then Price in grey 12sp with a strikethrough; the second
     * line shows Tkfee3 centred vertically. For example, 9.9 and 19.9 give "券后 ￥9.9  ￥19.9". Gaps
     * use dp2px so they scale with screen density.
     */
    private SpannableStringBuilder generatePriceText(TKLInfoModel model) {
        SpanUtils builder = new SpanUtils();

        builder.append("券后").setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                .appendSpace(SizeUtils.dp2px(3))
                .append("￥" + model.tk_info.QuanhouJiage).setForegroundColor(ColorUtils.getColor(R.color.color_404040)).setFontSize(SizeUtils.sp2px(12))
                .appendSpace(SizeUtils.dp2px(6))
                .appendSpace(SizeUtils.dp2px(3)).append("￥" + model.tk_info.Price).setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                .setFontSize(SizeUtils.sp2px(12)).setStrikethrough();
        builder.append("\n")
                .append("返利").setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                .appendSpace(SizeUtils.dp2px(3))
                .append("￥" + model.tk_info.Tkfee3).setFontSize(SizeUtils.sp2px(12))
                .setVerticalAlign(SpanUtils.ALIGN_CENTER);
        return builder.create();
    }

    /**
     * Wraps the tip text and, for each key of the keyword map, marks only the key's first
     * occurrence as a red link with no underline. Keys that do not appear in the tip are skipped.
     * For example, tip "see rules here" with key "rules" gives start 4 and a span over [4, 9).
     * Tapping the link dismisses the dialog, then passes the key's mapped value to
     * ShareWebviewActivity.showWebview.
     */
    private SpannableStringBuilder generateTaoTip(TKLInfoModel model) {
        SpannableStringBuilder builder = new SpannableStringBuilder(model.tip);

        if (model.keyword != null) {
            for (String key : model.keyword.keySet()) {
                String value = model.keyword.get(key);
                int start = model.tip.indexOf(key);
                if (start >= 0) {
                    builder.setSpan(
                            new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    dismiss();
                                    ShareWebviewActivity.showWebview(getContext(), value, "auto", "", true);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(getContext().getResources().getColor(R.color.red));
                                    ds.setUnderlineText(false);
                                }
                            }, start, start + key.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }

    /**
     * Construction runs initViews, then show() attaches the window, and only after that is the
     * width set through DialogHelper to a fraction of the screen width, truncated to int. For
     * example, a 1080 px screen at 0.85 gives 918. The dialog is returned so the caller's
     * listeners or code can dismiss it.
     */
    public static TaoDialog show(@NonNull Context context, TKLInfoModel model, OnClickListener positiveClick, OnClickListener negativeClick) {
        TaoDialog dialog = new TaoDialog(context, model, positiveClick, negativeClick);
        dialog.show();

        int screenWidth = DeviceUtils.getScreenWidth(context);

        DialogHelper.setDialogWindowAttr(dialog, context, (int) ((float) screenWidth * CommonUtils.getDialogWidthPercent()));
        return dialog;
    }
}
