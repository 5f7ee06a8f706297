/*
 * Plain JUnit tests, without Robolectric, for duration texts and for how VideoInfo sizes a rotated
 * clip.
 */
package com.calneren.record

import com.calneren.record.bean.VideoInfo
import com.calneren.record.util.formatDuration
import com.calneren.record.util.getDurationText
import com.duanqu.transcode.NativeParser
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.util.Properties

/** Rules the record, crop and editor screens rest on: duration texts and the size of a turned video. */
class VideoRulesTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun durationsReadTheWayTheScreensShowThem() {
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s; the 5 s case leaves the hours field out.
        assertEquals("01:02:05", formatDuration(3_725_000))
        assertEquals("00:05", formatDuration(5_000))
        assertEquals("60秒", getDurationText(60))
        // Here the argument is in seconds: 90 reads as 1.5 minutes and 120 as a whole 2.
        assertEquals("1.5分钟", getDurationText(90))
        assertEquals("2分钟", getDurationText(120))
    }

    @Test
    fun sidewaysVideoSwapsItsSizeAndKeepsItsShapeInTheOutput() {
        val path = folder.newFile("turned.mp4").path
        NativeParser.write(path, Properties().apply {
            setProperty("width", "1920")
            setProperty("height", "1080")
            setProperty("rotation", "90")
            setProperty("duration", "1000000")
        })
        val video = VideoInfo(path)
        // A rotation of 90 swaps the stored 1920×1080 to 1080×1920, and the output of 720×1280
        // keeps that 9:16 shape.
        assertEquals(Pair(1080, 1920), video.videoSize)
        assertEquals(720, video.outputVideoWidth)
        assertEquals(1280, video.outputVideoHeight)
    }
}
