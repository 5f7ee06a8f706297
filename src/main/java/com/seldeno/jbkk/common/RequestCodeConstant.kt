/*
 * Defines four distinct request codes, 0x101 to 0x104, decimal 257 to 260.
 */
package com.seldeno.jbkk.common

/**
 * 请求码常量
 */
object RequestCodeConstant {

    const val REQUEST_CODE_FAVOUR = 0x101

    const val REQUEST_CODE_LOCATION = 0x102

    const val REQUEST_CODE_RELEASE = 0x103

    const val REQUEST_CODE_MODIFY = 0x104
}
