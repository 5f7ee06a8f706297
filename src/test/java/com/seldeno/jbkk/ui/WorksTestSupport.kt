package com.seldeno.jbkk.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.utils.ViewClickDelay
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.notification.NotificationCenter
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Store
import java.io.File

/** Adds an account to the stand-in and logs it in through the app's own login call; returns its id. */
fun Store.loggedIn(name: String = "tester"): String {
    // The screens of earlier tests in this sandbox still listen for the login.
    NotificationCenter.defaultCenter = NotificationCenter()
    return HomeJobs.login(this, name, "1380000" + name.hashCode().mod(10000).toString().padStart(4, '0'))
}

/** Lays the list out on a phone-wide, tall screen, so that its rows exist. */
fun RecyclerView.laidOut(): RecyclerView {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    return this
}

/** The texts the list's rows show. */
fun RecyclerView.shownTexts(): List<String> {
    val texts = mutableListOf<String>()
    fun collect(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
    }
    laidOut()
    for (i in 0 until childCount) collect(getChildAt(i))
    return texts
}

/** The row at adapter position (headers count), the list laid out. */
fun RecyclerView.row(position: Int): View {
    val holder = laidOut().findViewHolderForAdapterPosition(position)
    assertNotNull("no row $position", holder)
    return holder!!.itemView
}

/** Clicks the row at adapter position (headers count), as a tap on it. */
fun RecyclerView.clickRow(position: Int) {
    row(position).performClick()
}

/** The screen the activity started last, built and settled. */
fun <T : Activity> Activity.opened(type: Class<T>): T {
    val intent: Intent? = shadowOf(this).nextStartedActivity
    val toast = ShadowToast.getTextOfLatestToast()
    assertNotNull("nothing started (last toast: $toast)", intent)
    org.junit.Assert.assertEquals("last toast: $toast", type.name, intent!!.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get().also { AppTest.settle() }
}

/** The screens a test opened stay in the sandbox: a new notification centre keeps them from hearing later tests' notifications; the guards start fresh for them. */
fun forgetScreens() {
    NotificationCenter.defaultCenter = NotificationCenter()
    freshLauncher()
}

/** Fresh double-tap guards (launcher, error-page retry, tapped views, the photo picker): they hold the times of an earlier test, whose clock started anew. */
fun freshLauncher() {
    DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, 0L)
    JumpActivityManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    ErrorLayoutHelper::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(ErrorLayoutHelper.getInstance(), 0L)
    ViewClickDelay.hash = 0
}

/** Settles until done holds (work on threads the settling does not watch, such as the OSS uploads), at most 15 s. */
fun settleUntil(done: () -> Boolean) {
    val end = System.nanoTime() + 15_000_000_000L
    while (!done() && System.nanoTime() < end) {
        AppTest.advance(100)
    }
    org.junit.Assert.assertTrue("not reached in time", done())
}

/** Follows an in-app link (jbkk://page?idx=...) from a screen, as a banner, a push or a web page does; returns that screen. */
fun route(link: String): Activity {
    freshLauncher()
    val from = Robolectric.buildActivity(Activity::class.java).setup().get()
    JumpActivityManager.getInstance().startRoutePage(from, link)
    return from
}

/** A form's photo tile tapped, the album picked in the sheet, and the picker's answer with one small picture; returns its bytes. */
fun Activity.pickPhoto(photos: RecyclerView): ByteArray {
    shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    freshLauncher()
    photos.laidOut().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivUpload).performClick()
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.take_photo_album).performClick()
    val picker = shadowOf(this).nextStartedActivityForResult
    val photo = File.createTempFile("work", ".jpg").apply { writeBytes(byteArrayOf(5, 6, 7)) }
    shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK,
        PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path; compressPath = photo.path })))
    return photo.readBytes()
}
