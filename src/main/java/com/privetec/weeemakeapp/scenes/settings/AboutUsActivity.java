/*
 * Shows the about screen with an underlined privacy link; tapping the link opens WebViewActivity
 * with the privacy title and address in the TITLE and URL extras, and the back button id closes
 * the screen.
 */
package com.privetec.weeemakeapp.scenes.settings;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.PriveTecActivity;
import com.privetec.weeemakeapp.scenes.common.WebViewActivity;

public class AboutUsActivity extends PriveTecActivity implements View.OnClickListener {
    private TextView txt_ViewPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        txt_ViewPrivacy = (TextView) findViewById(R.id.view_privacy);
        txt_ViewPrivacy.setOnClickListener(this);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on next.
        txt_ViewPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_ViewPrivacy.getPaint().setAntiAlias(true);
    }

    @Override
    public void onClick(View v) {
        // Both ids go through this one check on the view id; only the privacy text registers this
        // listener here.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.view_privacy) {
            Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
            String agreementUrl = getString(R.string.privacy_url);
            intent.putExtra("TITLE", getString(R.string.privacy));
            intent.putExtra("URL", agreementUrl);
            startActivity(intent);
        }
    }
}
