/*
 * Reuses WebViewActivity for one fixed page, so it can be started with a bare Intent and no
 * extras.
 */
package com.privetec.weeemakeapp.scenes.settings;

import android.os.Bundle;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.common.WebViewActivity;
import com.privetec.weeemakeapp.services.url.WeeeURL;

/**
 * The usage instructions for the robot, a web page.
 */
public class UsageActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are written before super.onCreate because that is where they are read; any
        // TITLE or URL a caller gave is overwritten.
        getIntent().putExtra("TITLE", getString(R.string.usage));
        getIntent().putExtra("URL", WeeeURL.controlGuide);
        super.onCreate(savedInstanceState);
    }
}
