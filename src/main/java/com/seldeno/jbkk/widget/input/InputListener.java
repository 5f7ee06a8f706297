/*
 * Submit callback that gets the input field and the dialog, so the receiver can read the text and
 * close it.
 */
package com.seldeno.jbkk.widget.input;

import android.widget.EditText;

public interface InputListener {
    void submit(EditText editText, InputTextDialog dialog);
}
