/*
 * Builds one Intent from a class and a map of extras, then starts it from a context, a fragment,
 * or through the Context extension.
 */
package com.seldeno.jbkk.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Starts a screen with its extras given as a map; each value goes in under its own type.
 */
object IntentExt {

    fun start(context: Context, clazz: Class<out Activity>, params: Map<String, Any?>? = null) {
        context.startActivity(createIntent(context, clazz, params))
    }

    fun start(fragment: Fragment, clazz: Class<out Activity>, params: Map<String, Any?>? = null) {
        fragment.startActivity(createIntent(fragment.requireContext(), clazz, params))
    }

    private fun createIntent(context: Context, clazz: Class<out Activity>, params: Map<String, Any?>?): Intent {
        val intent = Intent(context, clazz)
        // A screen started from a non-activity context needs a task of its own.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The branch order matters: a boxed Int is also Serializable, and a class can be both
        // Parcelable and Serializable, so the first matching branch picks the putExtra overload.
        params?.forEach { (key, value) ->
            when (value) {
                // A null value adds no extra, so the started screen reads its default for that
                // key.
                null -> {}
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("extra $key: ${value.javaClass.name} can't be put in an Intent")
            }
        }
        return intent
    }
}

/**
 * Lets any Context call start directly; an Activity receiver gets no new-task flag.
 */
fun Context.start(clazz: Class<out Activity>, params: Map<String, Any?>? = null) {
    IntentExt.start(this, clazz, params)
}
