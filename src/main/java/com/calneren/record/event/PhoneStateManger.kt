/*
 * Turns the system's call-state updates into three callbacks: an idle, ringing or off-hook change
 * calls the matching method of the listener set here. The listener is read when each update
 * arrives, so it can be set or cleared before or after registering. Registering starts the
 * updates, and unregistering stops them with LISTEN_NONE.
 */
package com.calneren.record.event

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.blankj.utilcode.util.LogUtils

/**
 * 通话状态监听：来电、接听、挂断
 */
class PhoneStateManger(context: Context) {

    interface OnPhoneStateChangeListener {
        fun stateIdle()
        fun stateRinging()
        fun stateOffHook()
    }

    /**
     * A safe cast, so on a device without this service the register and unregister calls do
     * nothing.
     */
    private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    private var stateChangeListener: OnPhoneStateChangeListener? = null

    private val phoneStateListener = object : PhoneStateListener() {
        @Deprecated("Deprecated in Java")
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            // Any other state value is ignored.
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> stateChangeListener?.stateIdle()
                TelephonyManager.CALL_STATE_RINGING -> stateChangeListener?.stateRinging()
                TelephonyManager.CALL_STATE_OFFHOOK -> stateChangeListener?.stateOffHook()
            }
        }
    }

    fun setOnPhoneStateChangeListener(listener: OnPhoneStateChangeListener?) {
        stateChangeListener = listener
    }

    /**
     * Call states need READ_PHONE_STATE on newer systems; without it nothing is watched.
     */
    fun registerPhoneStateListener() {
        try {
            telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (e: SecurityException) {
            LogUtils.w("PhoneStateManger", "call state not watched: ${e.message}")
        }
    }

    fun unRegisterPhoneStateListener() {
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }
}
