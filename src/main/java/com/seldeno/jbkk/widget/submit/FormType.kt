/*
 * Lists the form field kinds, each paired with its string key exposed as key.
 */
package com.seldeno.jbkk.widget.submit

//表单类型
enum class FormType(self:String) {
    TIP("tip"),
    TAG_INPUT("tagInput"),
    TEXT_INPUT("textInput"),
    TEXT_AREA("textArea"),
    IMAGE_UPLOAD("imageUpload"),
    VIDEO_UPLOAD("videoUpload"),
    SELECT_CLASS("selectClass");
    val key = self
}
