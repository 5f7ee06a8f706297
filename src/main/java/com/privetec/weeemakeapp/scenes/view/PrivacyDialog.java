/*
 * Shows a privacy consent dialog with accept, reject and an underlined link to the full policy.
 * onCreate, which runs when the dialog is first shown, binds the three views and registers the
 * dialog itself as their click listener. onClick then branches on the view id. Accept stores
 * CommonUtils.getSystemVersion() through WeeePreferences.setVersion and starts MainActivity,
 * reject ends the process, and the link opens WebViewActivity with a title and URL read from
 * string resources.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.common.WebViewActivity;
import com.privetec.weeemakeapp.scenes.connection.WeeePreferences;
import com.privetec.weeemakeapp.scenes.main.MainActivity;
import com.privetec.weeemakeapp.utils.CommonUtils;

public class PrivacyDialog  extends Dialog implements View.OnClickListener {
    public static final String TAG = "PrivacyDialog";
    /**
     * Kept because onClick needs it to build intents, start activities and read string resources.
     */
    private Context mContext;

    Button btn_Accept;
    Button btn_Reject;
    TextView txt_Content;
    TextView txt_ViewPrivacy;

    /**
     * Uses R.style.dialog_style; the other constructors let the caller pick the theme or the
     * cancel behaviour instead.
     */
    public PrivacyDialog(Context context) {
        super(context, R.style.dialog_style);
        this.mContext = context;
    }

    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected PrivacyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside cannot close the dialog, so the user has to press one of its controls.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_privacy);

        btn_Accept = (Button) findViewById(R.id.accept);
        btn_Reject = (Button) findViewById(R.id.reject);
        txt_Content = (TextView) findViewById(R.id.privacy_content);
        txt_ViewPrivacy = (TextView) findViewById(R.id.view_privacy);

        // setFlags replaces the whole flag set with only the underline flag, so antialiasing has
        // to be switched back on separately on the next line.
        txt_ViewPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_ViewPrivacy.getPaint().setAntiAlias(true);

        btn_Accept.setOnClickListener(this);
        btn_Reject.setOnClickListener(this);
        txt_ViewPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accept) {
            // The version is saved before MainActivity starts, so it is stored even if the
            // activity launch is what the user sees next.
            WeeePreferences.setVersion(CommonUtils.getSystemVersion());
            Intent mMainActivity = new Intent(mContext, MainActivity.class);
            mContext.startActivity(mMainActivity);
            this.dismiss();

        } else if (id == R.id.reject) {
            // Ends the whole process with status 0 rather than just closing the dialog.
            System.exit(0);
            this.dismiss();

        } else if (id == R.id.view_privacy) {
            // The dialog stays open while the policy page is shown, so the user returns to the
            // same choice afterwards.
            Intent intent = new Intent(mContext, WebViewActivity.class);
            String url = mContext.getString(R.string.privacy_url);
            // The extra keys are plain string literals, so any reader of this intent has to use
            // exactly "TITLE" and "URL".
            intent.putExtra("TITLE", mContext.getString(R.string.privacy));
            intent.putExtra("URL", url);
            mContext.startActivity(intent);

        }
    }
}
