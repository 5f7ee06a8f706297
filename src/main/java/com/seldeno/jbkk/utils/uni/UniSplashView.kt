/*
 * Supplies the mini-program splash screen by inflating R.layout.layout_uni_splash, whose root must
 * be a ViewGroup or the cast throws. The view is stored so onCloseSplash can remove it from the
 * root it is given, and each getSplashView call replaces the stored view.
 */
package com.seldeno.jbkk.utils.uni

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seldeno.jbkk.R
import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView

class UniSplashView : IDCUniMPAppSplashView {
    private var splashView: ViewGroup? = null

    override fun getSplashView(context: Context, appId: String?): View {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.layout_uni_splash, null, false)
        splashView = v as ViewGroup

        return splashView as ViewGroup
    }

    override fun onCloseSplash(rootView: ViewGroup?) {
        if (splashView != null && rootView != null) {
            rootView.removeView(splashView)
        }
    }

}
