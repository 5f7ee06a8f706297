/*
 * Shows one image by URL in a photo view, created through newInstance, which stores the URL and
 * position in the arguments. A tap asks the listener to finish the hosting screen, and a long
 * press reports the position. The listener lives only in the field set by setNotify, so both
 * callbacks do nothing until it is called.
 */
package com.seldeno.jbkk.largeimages

import android.os.Bundle
import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.NotifyFinishInterface

import foundation.base.fragment.LazyFragment

import kotlinx.android.synthetic.main.fragment_large_image.*

class LargeImageFragment : LazyFragment() {

    private var notifyFinishActivity : NotifyFinishInterface?? = null

    companion object {
        fun newInstance(imageUrl: String, position: Int): LargeImageFragment {
            val fragment = LargeImageFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("imageUrl",imageUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_large_image

    override fun initFragment() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give position 0 and an empty URL.
        val position = arguments?.getInt("position", 0) ?: 0
        val imageUrl = arguments?.getString("imageUrl","") ?: ""
        photoView.setOnClickListener {
            notifyFinishActivity?.finishActivity()
        }

        photoView.setOnLongClickListener {
            notifyFinishActivity?.onItemLongClick(position)
            // Returning false leaves the long press unconsumed, so other handling of it can still
            // run.
            false
        }

        // context!! throws if the fragment is detached; the error and placeholder images are the
        // same default.
        GlideHelper.loadImage(context!!, photoView, imageUrl, RequestOptions().error(R.mipmap.default_course).placeholder(R.mipmap.default_course))

    }

    fun setNotify(notifyFinishActivity : NotifyFinishInterface?) {
        this.notifyFinishActivity = notifyFinishActivity
    }
}
