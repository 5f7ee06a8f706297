/*
 * Lists the four recording states, from ready to maximum reached.
 */
package com.calneren.record

enum class RecordStatus{
    READY,
    RECORDING,
    RECORD_PAUSE,
    RECORDED_MAX;
}
