/*
 * Shows a non-cancelable agreement dialog whose body text carries tappable document titles, each
 * of which opens a web page. The caller picks one of two text variants with setKkg and supplies
 * button handlers with setClickListener. onCreate then inflates the layout, wires the buttons and
 * builds the text. The variant is read only once, in onCreate, so setKkg must be called before the
 * dialog is first shown; the handlers are looked up at tap time and can be set at any point.
 * Neither button closes the dialog, so the handlers own dismissal.
 */
package com.seldeno.jbkk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.seldeno.jbkk.R;

import foundation.base.activity.SimpleWebviewActivity;

public class LicensePolicyDialog extends Dialog {

    /**
     * Used for resource lookups and as the context passed to the web page screen when a title is
     * tapped.
     */
    private final Context mContext;
    private View.OnClickListener positiveClickListener;
    private View.OnClickListener negativeClickListener;
    /**
     * Chooses between the two sets of text, title and button labels in initDesc; false by default.
     */
    private boolean isKkg=false;

    public LicensePolicyDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext=context;
        // Back presses and outside taps are both disabled, so the dialog stays until a button
        // handler closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setClickListener(View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        this.positiveClickListener = positiveClickListener;
        this.negativeClickListener = negativeClickListener;
    }

    public void setKkg(boolean kkg) {
        isKkg = kkg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(View.inflate(getContext(), R.layout.dialog_license_policy, null));
        // The null checks let the dialog be shown before listeners are set; a tap then does
        // nothing.
        findViewById(R.id.positive_tv).setOnClickListener(v -> {
            if(positiveClickListener != null) positiveClickListener.onClick(v);
        });
        findViewById(R.id.negative_tv).setOnClickListener(v -> {
            if(negativeClickListener != null) negativeClickListener.onClick(v);
        });
        initDesc();
    }

    private void initDesc() {
        TextView descTv = findViewById(R.id.desc_tv);
        // The title view is looked up through a different R class than the rest of the layout.
        if (!isKkg){
            descTv.setText(createDescText());
            ((TextView) findViewById(com.calneren.record.R.id.tvTitle)).setText("温馨提示");
            ((TextView) findViewById(R.id.negative_tv)).setText("退出");
            ((TextView) findViewById(R.id.positive_tv)).setText("同意并继续");
        }else {
            descTv.setText(createKKGText());
            ((TextView) findViewById(com.calneren.record.R.id.tvTitle)).setText("用户服务协议");
            ((TextView) findViewById(R.id.negative_tv)).setText("不同意");
            ((TextView) findViewById(R.id.positive_tv)).setText("同意");
        }

        // ClickableSpan receives taps only through LinkMovementMethod, and the transparent
        // highlight keeps a tapped title from getting a colored background.
        descTv.setMovementMethod(LinkMovementMethod.getInstance());
        descTv.setHighlightColor(Color.TRANSPARENT);
    }

    private SpannableStringBuilder createDescText() {
        String content = mContext.getResources().getString(R.string.license_policy_tip);

        // Each end offset is the start plus the bracketed title's length, brackets included: the
        // service title is 10 characters and the privacy title 12. If the resource lacks a title,
        // indexOf returns -1 and setSpan throws, so the string must contain both titles. With one
        // occurrence, indexOf and lastIndexOf give the same range twice; any occurrence between
        // the first and the last stays plain text.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        Runnable onLicenseClick = () -> SimpleWebviewActivity.showWebview(mContext, "https://www.app-docs.example/doc/serve.html", "机变酷卡服务协议");
        // Both occurrences share one Runnable, so either opens the same page.
        stringBuilder.setSpan(createClickableSpan(onLicenseClick),
                content.indexOf("《机变酷卡服务协议》"),
                content.indexOf("《机变酷卡服务协议》") + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(createClickableSpan(onLicenseClick),
                content.lastIndexOf("《机变酷卡服务协议》"),
                content.lastIndexOf("《机变酷卡服务协议》") + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Runnable onPrivacyPolicyClick = () -> SimpleWebviewActivity.showWebview(mContext, "https://www.app-docs.example/doc/privacy.html", "机变酷卡隐私保护政策");
        stringBuilder.setSpan(createClickableSpan(onPrivacyPolicyClick),
                content.indexOf("《机变酷卡隐私保护政策》"),
                content.indexOf("《机变酷卡隐私保护政策》") + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(createClickableSpan(onPrivacyPolicyClick),
                content.lastIndexOf("《机变酷卡隐私保护政策》"),
                content.lastIndexOf("《机变酷卡隐私保护政策》") + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    private SpannableStringBuilder createKKGText() {
        String content = mContext.getResources().getString(R.string.kkg_license_policy_tip);

        // Same scheme as createDescText but with three titles: 16 characters for the platform
        // agreement and 9 each for the privacy and user agreement titles.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        Runnable onLicenseClick = () -> SimpleWebviewActivity.showWebview(mContext, "https://www.app-docs.example/wap/index.html#/doc/taoservice", "酷卡购平台服务协议及交易规则");
        stringBuilder.setSpan(createClickableSpan(onLicenseClick),
                content.indexOf("《酷卡购平台服务协议及交易规则》"),
                content.indexOf("《酷卡购平台服务协议及交易规则》") + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(createClickableSpan(onLicenseClick),
                content.lastIndexOf("《酷卡购平台服务协议及交易规则》"),
                content.lastIndexOf("《酷卡购平台服务协议及交易规则》") + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Runnable onPrivacyPolicyClick = () -> SimpleWebviewActivity.showWebview(mContext, "https://www.app-docs.example/wap/index.html#/doc/taoprivacy", "酷卡购隐私政策");
        stringBuilder.setSpan(createClickableSpan(onPrivacyPolicyClick),
                content.indexOf("《酷卡购隐私政策》"),
                content.indexOf("《酷卡购隐私政策》") + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(createClickableSpan(onPrivacyPolicyClick),
                content.lastIndexOf("《酷卡购隐私政策》"),
                content.lastIndexOf("《酷卡购隐私政策》") + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        Runnable onTaoUserClick = () -> SimpleWebviewActivity.showWebview(mContext, "https://www.app-docs.example/wap/index.html#/doc/taouser", "酷卡购用户协议");
        stringBuilder.setSpan(createClickableSpan(onTaoUserClick),
                content.indexOf("《酷卡购用户协议》"),
                content.indexOf("《酷卡购用户协议》") + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(createClickableSpan(onTaoUserClick),
                content.lastIndexOf("《酷卡购用户协议》"),
                content.lastIndexOf("《酷卡购用户协议》") + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * Wraps a Runnable in a span; a null action makes the span do nothing when tapped.
     */
    private ClickableSpan createClickableSpan(final Runnable action) {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawn in the ffcc00 color resource without an underline, so links read as
                // colored text only.
                ds.setColor(mContext.getResources().getColor(R.color.ffcc00));
                ds.setUnderlineText(false);    //去掉下划线
            }
        };

    }
}
