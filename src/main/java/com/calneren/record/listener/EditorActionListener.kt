/*
 * Callbacks from the editor: cover ready, video and thumbnail ready, init error, back.
 */
package com.calneren.record.listener

interface EditorActionListener {

    fun onCoverComplete(cover: String)

    fun onComplete(video: String, thumbnail: String)

    fun onInitError(errorCode: Int)

    fun onBack()

}
