/*
 * Tests profile editing reached from the Mine tab's avatar: the nickname dialog, an avatar upload
 * from the album, the signature editor started for a result, and the WeChat info form with its QR
 * image. setUp signs in and seeds the user index. profile() clicks the avatar on the main
 * activity's mine view and returns the opened UserInfoActivity. Saved changes are checked by
 * reopening the Mine tab or reading appPref.userInfo. Uploads are checked by fetching the stored
 * URL and comparing its bytes with the picked file.
 */
package com.seldeno.jbkk.ui.mine

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.modle.UserModel
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.settleUntil
import com.seldeno.jbkk.ui.user.UserRequestHelper
import com.seldeno.jbkk.ui.mine.activity.ModifySignatureActivity
import com.seldeno.jbkk.ui.mine.activity.UserInfoActivity
import com.seldeno.jbkk.ui.mine.activity.WeChatInfoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Edit profile and avatar, edit signature, my WeChat info. */
@RunWith(RobolectricTestRunner::class)
class UserInfoTest {

    private val store by lazy { AppTest.store() }

    @Before
    fun setUp() {
        store.signedIn()
        store.put("/v2/user/index", USER_INDEX)
    }

    /**
     * Typed as Activity, but the cast throws unless a MainActivity is passed.
     */
    private fun profile(main: Activity): UserInfoActivity {
        (main as com.seldeno.jbkk.MainActivity).mineView().findViewById<View>(R.id.ivAvatar).performClick()
        return main.opened(UserInfoActivity::class.java)
    }

    /**
     * Opens the name dialog, types the value and presses OK. Checking any refusal is left to the
     * caller.
     */
    private fun typeName(screen: UserInfoActivity, name: String) {
        screen.findViewById<View>(R.id.nameLayout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.ed_content_input).setText(name)
        dialog.findViewById<View>(R.id.txt_ok).performClick()
    }

    @Test
    fun anEditedNicknameAndUploadedAvatarShowAfterReload() {
        val screen = profile(mineTab())
        typeName(screen, "米娅")
        // The new name shows on the profile at once, before anything is saved.
        assertEquals("米娅", screen.text(R.id.tvName))

        // Camera and storage permissions are granted first, so picking from the album is not held
        // up by a permission request.
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen.findViewById<View>(R.id.avatarLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.take_photo_album).performClick()
        val photo = screen.pickPhoto("avatar.png")
        // Waits until the avatar in changedUserInfo has become an http URL, which means the upload
        // has come back.
        settleUntil { screen.changedUserInfo.userAvatar.startsWith("http") }

        screen.findViewById<View>(R.id.base_right_title).performClick()
        AppTest.settle()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Saving shows the success toast and closes the profile.
        assertTrue(screen.isFinishing)

        val mine = mineTab().mineView()
        assertEquals("米娅", mine.text(R.id.tvNickName))
        val avatar = AppContext.getInstance().appPref.userInfo.userAvatar
        // The stored avatar URL must serve exactly the bytes of the picked photo.
        assertArrayEquals(photo.readBytes(), URL(avatar).readBytes())
    }

    @Test
    fun anEmptyNicknameIsRefused() {
        val screen = profile(mineTab())
        // Three spaces count as empty: the refusal toast shows, the dialog stays open and the old
        // name mia is kept.
        typeName(screen, "   ")
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("mia", screen.text(R.id.tvName))
    }

    @Test
    fun anEditedSignatureComesBackToTheProfileAndIsSaved() {
        val screen = profile(mineTab())
        HomeJobs.waitForNextTap()
        screen.findViewById<View>(R.id.signatureLayout).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        // The signature editor is started for a result with request code 260.
        assertEquals(260, request.requestCode)
        val edit = org.robolectric.Robolectric.buildActivity(ModifySignatureActivity::class.java, request.intent).setup().get()
        // The field caps input at 30 characters, so setting 31 leaves a length of 30.
        assertEquals(30, edit.findViewById<EditText>(R.id.etSignature).apply { setText("积".repeat(31)) }.length())
        edit.findViewById<EditText>(R.id.etSignature).setText("  爱搭积木 ")
        // "  爱搭积木 " is 7 characters including its three spaces. The counter therefore reads 7/30
        // once the spaces in its own text are dropped.
        assertEquals("7/30", edit.text(R.id.tvSignature).replace(" ", ""))
        edit.findViewById<View>(R.id.btnComplete).performClick()
        assertTrue(edit.isFinishing)
        // Robolectric does not pass the result between these activities, so it is handed to the
        // profile here. The profile then shows the trimmed text.
        shadowOf(screen).receiveResult(request.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertEquals("爱搭积木", screen.text(R.id.tvSignature))

        screen.findViewById<View>(R.id.base_right_title).performClick()
        AppTest.settle()
        // The tab is reopened before appPref is checked for the saved bio.
        mineTab()
        assertEquals("爱搭积木", AppContext.getInstance().appPref.userInfo.bio)
    }

    @Test
    fun weChatInfoUploadsTheQrCodeAndKeepsTheWeChatId() {
        val profile = profile(mineTab())
        profile.findViewById<View>(R.id.wxInfoLayout).performClick()
        val screen = profile.opened(WeChatInfoActivity::class.java)
        // The cover shows while no QR image is chosen. Confirming without one brings up the
        // choose-image toast.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.coverLayout).visibility)
        screen.findViewById<EditText>(R.id.etInput).setText("mia_wx")
        screen.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("请选择您的微信二维码图片~", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.coverLayout).performClick()
        val qr = screen.pickPhoto("qr.png")
        screen.findViewById<View>(R.id.tvConfirm).performClick()
        // Waits until the uploaded image is displayed before the toast and the id are read.
        settleUntil { screen.findViewById<View>(R.id.ivDisplay).visibility == View.VISIBLE }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertEquals("mia_wx", screen.text(R.id.etInput))

        // A fresh screen must load the saved info, with the cover hidden and the WeChat id filled
        // in.
        val again = org.robolectric.Robolectric.buildActivity(WeChatInfoActivity::class.java).setup().get()
        AppTest.settle()
        assertEquals(View.GONE, again.findViewById<View>(R.id.coverLayout).visibility)
        assertEquals("mia_wx", again.text(R.id.etInput))
        var saved: UserModel? = null
        // The user info is fetched directly and parsed into a UserModel, so that the stored
        // weChatPic URL can be checked against the picked QR file.
        UserRequestHelper.getInstance().getUserInfo { saved = UserModel().apply { initUserInfo(it.responseData.toString()) } }
        AppTest.settle()
        assertArrayEquals(qr.readBytes(), URL(saved!!.weChatPic).readBytes())
    }
}
