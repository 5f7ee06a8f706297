/*
 * Callbacks for a panel identified by OperateTag: show and hide animation start and end, plus
 * close and confirm clicks; all default to no-op, so subclasses override only what they need.
 */
package com.calneren.record.listener

import com.calneren.record.bean.OperateTag

abstract class OperateActionListener {

    open fun onShowAnimationStart(operateTag: OperateTag) {

    }

    open fun onShowAnimationEnd(operateTag: OperateTag) {

    }

    open fun onHideAnimationStart(operateTag: OperateTag) {

    }

    open fun onHideAnimationEnd(operateTag: OperateTag) {

    }

    open fun onCloseClick(operateTag: OperateTag) {

    }

    open fun onConfirmClick(operateTag: OperateTag) {

    }

}
