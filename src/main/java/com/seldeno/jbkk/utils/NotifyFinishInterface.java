package com.seldeno.jbkk.utils;

/**
 * What a page of the large-image viewer asks of its screen: close, or act on a long press of the
 * image at position.
 */
public interface NotifyFinishInterface {
    void finishActivity();

    void onItemLongClick(int position);
}
