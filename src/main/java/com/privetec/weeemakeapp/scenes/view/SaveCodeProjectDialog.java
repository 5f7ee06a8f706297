/*
 * Asks for a project name in a dialog that starts with the title given to the constructor already
 * filled in. When OK is pressed with non-empty text, the dialog passes that text to the registered
 * SaveProjectListener. OK does not close the dialog, and the listener is read at click time, so it
 * can be set before or after show().
 */
package com.privetec.weeemakeapp.scenes.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privetec.weeemakeapp.R;

public class SaveCodeProjectDialog extends Dialog{
    private Context context;
    private SaveProjectListener listener;
    /**
     * The text placed in the name field when the dialog is created.
     */
    private String title;

    public SaveCodeProjectDialog(Context context, String title) {
        super(context);
        this.title = title;
        this.context = context;
    }

    /**
     * Passing null, or never calling this, makes OK do nothing.
     */
    public void setOnSaveProjectListener(SaveProjectListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_save_project, null);
        setContentView(view);

        EditText edit_name = (EditText)view.findViewById(R.id.edit_name);
        edit_name.setText(title);

        Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
        // Cancel is the only control that dismisses the dialog, because it cannot be cancelled and
        // OK leaves it open.
        btn_cancel.setOnClickListener((v) -> {
            dismiss();
        });
        Button btn_ok = (Button)view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener((v) -> {
            String editText = edit_name.getText().toString();
            // Empty input is ignored and the dialog stays open; only the length is checked, so a
            // name of a single space " " still reaches the listener.
            if (editText.length()<1)
                return;
            if (listener!=null){
                listener.onSaveProject(editText);
            }
        });

        // Blocks both the back button and outside taps.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 保存程序回调
     */
    public interface SaveProjectListener{
        void onSaveProject(String name);
    }
}
