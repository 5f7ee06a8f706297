/*
 * Shows a series introduction page in a web view. newInstance stores the link in arguments,
 * onViewCreated loads it, and initFragment does nothing.
 */
package com.seldeno.jbkk.ui.home.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient

import com.seldeno.jbkk.R

import foundation.base.fragment.LazyFragment
import foundation.widget.webview.BaseWebView

class SeriesIntroFragment : LazyFragment() {
    companion object {
        fun newInstance(contentLink: String): SeriesIntroFragment {
            val seriesIntroFragment = SeriesIntroFragment()
            val bundle = Bundle().apply {
                this.putString("contentLink", contentLink)
            }
            seriesIntroFragment.arguments = bundle
            return seriesIntroFragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_series_intro

    override fun initFragment() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A plain WebViewClient keeps page navigation inside this web view instead of handing
        // links to another app.
        requireView().findViewById<BaseWebView>(R.id.wvSeries).webViewClient = WebViewClient()
        requireView().findViewById<BaseWebView>(R.id.wvSeries).loadUrl(arguments?.getString("contentLink") ?: "")
    }

}
