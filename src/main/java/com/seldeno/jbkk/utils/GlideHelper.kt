/*
 * Loads images through Glide into ImageViews or custom targets, each entry point building or
 * accepting RequestOptions and passing them through a shared cache switch. Every method does
 * nothing when context is null. getModel turns a null model into an empty string before loading,
 * and check decides whether a load skips the memory and disk caches. The bitmap and drawable
 * loaders pass the raw model rather than going through getModel.
 */
package com.seldeno.jbkk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.seldeno.jbkk.R
import foundation.imageloder.transformation.GlideCircleTransformation
import foundation.imageloder.transformation.GlideRoundTransform

object GlideHelper {

    /**
     * Applies the caller's options as given, apart from the cache switch chosen by check.
     */
    @JvmStatic
    fun loadImage(context: Context?, target: ImageView, model: String?, options: RequestOptions) {
        context?.let { Glide.with(it)
                .load(getModel(model))
                .apply(if (check(model)) options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE) else options)
                .into(target) }
    }

    @JvmOverloads
    @JvmStatic
    fun loadImage(context: Context?, target: ImageView, model: String?, placeHolder: Int = R.color.transparent) {
        val options = RequestOptions()
                .centerCrop()
                .error(placeHolder)
                .placeholder(placeHolder)
        context?.let { Glide.with(it)
                .load(getModel(model))
                .apply(if (check(model)) options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE) else options)
                .into(target) }
    }

    @JvmOverloads
    @JvmStatic
    fun loadFitImage(context: Context?, target: ImageView, model: String?, placeHolder: Int = R.color.transparent) {
        val options = RequestOptions()
                .error(placeHolder)
                .placeholder(placeHolder)
        context?.let { Glide.with(it)
                .load(getModel(model))
                .apply(if (check(model)) options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE) else options)
                .into(target) }
    }

    /**
     * asGif forces GIF decoding, so a source that is not a GIF fails and shows the error
     * placeholder. Rounded corners come from GlideRoundTransform built with the argument 5.
     */
    @JvmOverloads
    @JvmStatic
    fun loadGif(context: Context?, target: ImageView, model: String?, placeHolder: Int = R.color.transparent) {
        val options = RequestOptions()
                .centerCrop()
                .error(placeHolder)
                .placeholder(placeHolder)
                .transform(GlideRoundTransform(context,5))
        context?.let { Glide.with(it)
                .asGif()
                .load(getModel(model))
                .apply(if (check(model)) options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE) else options)
                .into(target)
         }
    }

    /**
     * No default placeholder here, so callers must always pass one. The circular crop comes from
     * GlideCircleTransformation.
     */
    @JvmStatic
    fun loadCircleImage(context: Context?, target: ImageView, model: String?,  placeHolder: Int) {
        val options = RequestOptions()
                .centerCrop()
                .error(placeHolder)
                .placeholder(placeHolder)
                .transform(GlideCircleTransformation())
        context?.let { Glide.with(it)
                .load(getModel(model))
                .apply(if (check(model)) options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE) else options)
                .into(target) }
    }

    @JvmOverloads
    @JvmStatic
    fun loadImageAsBitmap(context: Context?, model: String?, target: SimpleTarget<Bitmap>, options: RequestOptions? = null) {
        context?.let {
            Glide.with(context)
                    .asBitmap()
                    .load(model)
                    .apply(
                        if (check(model)) options?.skipMemoryCache(true)?.diskCacheStrategy(DiskCacheStrategy.NONE) ?: RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        else options ?: RequestOptions()
                    )
                    .into(target)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun loadImageAsDrawable(context: Context?, model: String?, target: SimpleTarget<Drawable>, options: RequestOptions? = null) {
        context?.let {
            Glide.with(context)
                .asDrawable()
                .load(model)
                .apply(
                    if (check(model)) options?.skipMemoryCache(true)?.diskCacheStrategy(DiskCacheStrategy.NONE) ?: RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    else options ?: RequestOptions()
                )
                .into(target)
        }
    }

    // Caching is never bypassed: no model is treated as volatile.
    @JvmStatic
    private fun check(url: String?) = false

    /**
     * Public so other code can reuse the same null-to-empty-string mapping, meaning Glide receives
     * an empty string instead of null.
     */
    @JvmStatic
    fun getModel(model: String?): Any = model ?: ""

}
