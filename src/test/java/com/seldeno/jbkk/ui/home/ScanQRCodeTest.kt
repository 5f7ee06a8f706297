/*
 * Feeds camera frames by hand to the ZBarView scanner to check that a decoded QR link is routed
 * and that the scanner then closes. The frame helper renders text as a QR code bitmap through
 * ZXing. A second test denies the camera permission and checks that the denial dialog closes the
 * screen.
 */
package com.seldeno.jbkk.ui.home

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.home.activity.ScanQRCodeActivity
import com.seldeno.jbkk.ui.home.activity.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A QR code seen by the scanner is routed (the camera's frames are handed to the scanning view). */
@RunWith(RobolectricTestRunner::class)
class ScanQRCodeTest {

    /**
     * Encodes the text as a 240 by 240 QR matrix and copies it row by row into ARGB pixels: index
     * it maps to x = it % 240 and y = it / 240, so index 241 is (1, 1).
     */
    private fun frame(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val pixels = IntArray(240 * 240) { if (matrix[it % 240, it / 240]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun aScannedLinkIsOpened() {
        AppTest.store()
        // The permission is granted before the activity is built, so the scanner starts without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(ScanQRCodeActivity::class.java).setup().get()
        val camera = scan.findViewById<ZBarView>(R.id.zbarView)
        // A blank frame holds no code, so the screen must stay open; this rules out closing on any
        // frame at all.
        camera.onPreviewFrame(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888))
        assertFalse(scan.isFinishing)
        camera.onPreviewFrame(frame("jbkk://page?idx=signInActivity"))
        assertEquals(listOf(SignInActivity::class.java.name), HomeJobs.started(scan))
        assertTrue(scan.isFinishing)
    }

    @Test
    fun refusingTheCameraClosesTheScanner() {
        AppTest.store()
        // With the camera denied, the screen shows a dialog, and tapping "不允许" there finishes it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(ScanQRCodeActivity::class.java).setup().get()
        HomeJobs.withText(scan.window.decorView, "不允许").performClick()
        assertTrue(scan.isFinishing)
    }
}
