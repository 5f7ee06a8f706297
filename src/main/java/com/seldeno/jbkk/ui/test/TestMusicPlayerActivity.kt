/*
 * Plays one of two audio URLs through a lazily created player and swaps between them when the
 * change button is tapped. The activity lifecycle drives the player: pause on onPause, resume on
 * onResume, release on onDestroy. The player also gets the first chance to handle the back press.
 */
package com.seldeno.jbkk.ui.test

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.base.activity.BaseActivity
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.VideoView

class TestMusicPlayerActivity : BaseActivity() {
    private val musicUrlA =
        "http://media.example/testing/Last_Stop.mp3"
    private val musicUrlB =
        "http://media.example/testing/Beijing_Bass.mp3"

    /**
     * Starts at track A; the button flips it, so taps go A→B→A.
     */
    private var musicUrl = musicUrlA

    private val musicPlayer by lazy {
        VideoView(this)
    }

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_test_music_player)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("音频播放器")
        initPlayer()
        val btn_change = findViewById<Button>(R.id.btnChange)
        setOnTapListener(btn_change) {
            // Toggle example: if musicUrl is A it becomes B; any other value, B included, becomes
            // A.
            musicUrl = if (musicUrl == musicUrlA) musicUrlB else musicUrlA
            initPlayer()
        }
    }

    private fun initPlayer() {
        // Releasing first means a button tap tears down the current track before the new URL is
        // set and started.
        musicPlayer.release()
        //设置视频地址
        musicPlayer.setUrl(musicUrl)
        //开始播放，不调用则不自动播放
        musicPlayer.start()
    }

    override fun onResume() {
        super.onResume()
        musicPlayer.resume()
    }

    override fun onPause() {
        super.onPause()
        musicPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        musicPlayer.release()
    }

    override fun onBackPressed() {
        // The activity closes only when the player reports it did not consume the back press.
        if (!musicPlayer.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
