package com.seldeno.jbkk.ui.mine

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Store

/** Adds an account to the stand-in and logs it in through the app's login call and saveLogin; returns its id. */
fun Store.signedIn(): String = HomeJobs.login(this, "mia", "13900001111", "secret9")

/** Taps the view of the latest dialog (or the given root) that shows exactly this text. */
fun tapText(text: String, root: View = ShadowDialog.getLatestDialog().window!!.decorView) {
    val views = ArrayList<View>()
    root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
    val view = views.firstOrNull { (it as? TextView)?.text?.toString() == text }
    assertNotNull("no \"$text\" shown", view)
    view!!.performClick()
    AppTest.settle()
}

fun Dialog?.isShown() = this != null && isShowing

/** Answers the picture picker this screen opened last with one photo: a small local file; returns it. */
fun Activity.pickPhoto(name: String): java.io.File {
    val request = shadowOf(this).nextStartedActivityForResult
    assertNotNull("no picker opened", request)
    val file = java.io.File(cacheDir, name).apply { writeBytes(byteArrayOf(-119, 80, 78, 71) + name.toByteArray()) }
    val media = com.luck.picture.lib.entity.LocalMedia().apply { path = file.path; compressPath = file.path }
    shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, com.luck.picture.lib.PictureSelector.putIntentResult(arrayListOf(media)))
    AppTest.settle()
    return file
}

/** The main screen on its Mine tab (tab 3), as the user reaches it; the licence was accepted before. */
fun mineTab(): com.seldeno.jbkk.MainActivity {
    AppTest.licenceAccepted()
    val main = Robolectric.buildActivity(com.seldeno.jbkk.MainActivity::class.java).setup().get()
    AppTest.settle()
    main.findViewById<android.widget.LinearLayout>(com.seldeno.jbkk.R.id.mainTabLayout).getChildAt(3).performClick()
    AppTest.settle()
    return main
}

fun com.seldeno.jbkk.MainActivity.mineView(): View =
    supportFragmentManager.fragments.first { it is com.seldeno.jbkk.ui.mine.fragment.MineV2Fragment }.requireView()

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** A user page as /v2/user/index gives it (the account's own fields are laid over it by the stand-in). */
const val USER_INDEX = """{"baby_info":{"baby_name":"小宝","baby_sex":1,"baby_birthday":1500000000,"link":""},
 "menu":{"my_course":{"nav":[{"num":"3","txt":"收藏"},{"num":"5","txt":"作品"},{"num":"2","txt":"教具"},{"num":"1","txt":"证书"}]},
  "banner":[],"shop":{"url":"jbkk://page?idx=kkgAccount","nav":[{"num":"8.50","txt":"收益","unit":"元","url":""}]},
  "menu_list":[{"tips":"","link":"","title":"我的服务","nav":[{"txt":"信息补充","icon":"","url":"jbkk://page?idx=inMessage"},
   {"txt":"设置","icon":"","url":"jbkk://page?idx=setting"}]}]}}"""
