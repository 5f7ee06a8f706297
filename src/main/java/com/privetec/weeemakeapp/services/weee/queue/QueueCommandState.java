/*
 * Run states of a QueueCommand; isFinished is false for DEFAULT and SENDING and true for the
 * terminal ERROR, CANCEL and SUCCESS.
 */
package com.privetec.weeemakeapp.services.weee.queue;

public enum QueueCommandState {
    DEFAULT ,
    SENDING,
    ERROR,
    CANCEL,
    SUCCESS;

    public Boolean isFinished() {
        switch (this) {
            case DEFAULT:
            case SENDING:
                return false;
            case ERROR:
            case CANCEL:
            case SUCCESS:
                return true;

            default:
                return false;
        }
    }
}
