/*
 * Holds counters for one polling session. takeData turns them into a readable report and zeroes
 * them, so each report covers one interval.
 */
package com.seldeno.jbkk.ui.test

data class PollData(
    var running: Boolean = false,
    var command: String = "",
    var totalSize: Int = 0,
    var loadSuccessSize: Int = 0,
    var loadFailedSize: Int = 0,
    var notifySize: Int = 0,
    var notifyFailedSize: Int = 0,
) {
    /**
     * running is left untouched, so a reset does not stop a session.
     */
    fun reset() {
        command = ""
        totalSize = 0
        loadSuccessSize = 0
        loadFailedSize = 0
        notifySize = 0
        notifyFailedSize = 0
    }

    /**
     * The report string is built before reset() runs, so it reflects the counts since the previous
     * call.
     */
    fun takeData(): String {
        val data = "发送的命令 = $command, " +
                "\n总发送次数 = $totalSize, " +
                "\n发送成功次数 = $loadSuccessSize, " +
                "\n发送失败次数 = $loadFailedSize, " +
                "\n接收到数据的次数 = $notifySize, " +
                "\n接收到错误的数据的次数 = $notifyFailedSize"
        reset()
        return data
    }
}
