package com.seldeno.jbkk.utils.uni

import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.mine.activity.AboutActivity
import io.dcloud.feature.sdk.DCUniMPSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A uni-app link starts the bundled mini-program in the uni-MP host, whose native module answers from the app. */
@RunWith(RobolectricTestRunner::class)
class UniAppTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun aUniLinkStartsTheMiniProgramAndItsModuleAnswersFromTheApp() {
        val store = AppTest.store()
        AppTest.licenceAccepted()
        AppContext.getInstance().init()
        // The login stores the token that getUserInfo must hand back below.
        HomeJobs.login(store, "tester", "13800000000")
        val from = Screens.open(AboutActivity::class.java)

        // Everything after url=, including the &p2=2, stays part of the page path, as the check on
        // runingPath shows.
        JumpActivityManager.getInstance().startRoutePage(from, "jbkk://jbkkapp/?url=pages/main/index?p1=1&p2=2")
        assertEquals(UniUtils.RES_APP_ID, DCUniMPSDK.getInstance().runingAppid)
        // The page it was started at, kept by the host (the app reads none of it back).
        val page = DCUniMPSDK::class.java.getDeclaredField("runingPath").apply { isAccessible = true }
        assertEquals("pages/main/index?p1=1&p2=2", page.get(DCUniMPSDK.getInstance()))

        val module = ALiUniManager()
        assertEquals(AppContext.getInstance().userToken, module.getUserInfo()!!["token"])
        // With activity checks on, Robolectric's startActivity throws when no activity resolves
        // the intent, so the tbopen link fails and the module shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        module.openScheme(hashMapOf("url" to "tbopen://item?id=1"))
        assertEquals("跳转失败，未安装此应用", ShadowToast.getTextOfLatestToast())

        // Stopping the mini-program by its id leaves no running app.
        UniUtils.stopUniApp(UniUtils.RES_APP_ID)
        assertFalse(UniUtils.hasRunningApp())
    }
}
