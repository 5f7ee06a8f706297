/*
 * Shows one switch icon for the stored ad preference and flips it on tap. The icon is first drawn
 * from appPref.appAds. Each tap reads the stored value again, inverts it, redraws the icon and
 * saves the result, so the preference rather than the view holds the state.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.base.activity.BaseActivity

class SetAdsActivity: BaseActivity() {
    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_set_ads)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("广告设置")
        showBack()

        val ivAds = findViewById<ImageView>(R.id.ivAds)
        ivAds.setImageResource(if(AppContext.getInstance().appPref.appAds) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
        ivAds.setOnTapListener {
            val appAds = !AppContext.getInstance().appPref.appAds
            ivAds.setImageResource(if(appAds) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
            AppContext.getInstance().appPref.saveAppAds(appAds)
        }

    }

}
