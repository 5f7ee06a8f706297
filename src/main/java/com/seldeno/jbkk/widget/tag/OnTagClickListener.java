/*
 * Click callback for a tag that receives two strings, leavelFlag and levelId.
 */
package com.seldeno.jbkk.widget.tag;

public interface OnTagClickListener {

    void onTagClick(String leavelFlag, String levelId);

}
