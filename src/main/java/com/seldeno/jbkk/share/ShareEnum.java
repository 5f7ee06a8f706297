/*
 * Share kinds; ShareEntity factories store one of these as shareType.
 */
package com.seldeno.jbkk.share;

/**
 * 描述：分享类型
 */

public enum ShareEnum {
    text,
    image,
    link,
    video,
    min
}
