/*
 * Shows one code project as a row with its title, and turns taps on the delete button into a
 * throttled event stream that reports the currently bound project to a CodeProjectListener.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.common.MyOnSubscribe;
import com.privetec.weeemakeapp.services.database.CodeProject;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class CodeProjectHolder extends RecyclerView.ViewHolder {

    private ImageView button;
    private TextView textView;
    private CodeProject codeProject;

    public CodeProjectHolder(@NonNull View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.btn_delete);
        textView = itemView.findViewById(R.id.txt_title);
        // MyOnSubscribe is built around the delete button and is the source for the Observable
        // below.
        MyOnSubscribe targetObservable = new MyOnSubscribe(button);

        // Ignore repeated delete taps within one second
        Observable observable = Observable.create(targetObservable);
        // The subscription is made once per holder; the project and listener are read when an
        // event arrives, so set and setListener can change them after construction.
        observable.throttleFirst(1, TimeUnit.SECONDS).subscribe((view)->{
            if (listener != null){
                listener.onDelete(codeProject);
            }
        });
    }

    private CodeProjectListener listener;
    public void setListener(CodeProjectListener listener) {

        this.listener = listener;
    }
    public void set(String title, CodeProject codeProject){
        textView.setText(title);
        this.codeProject = codeProject;
    }

    public interface CodeProjectListener{
        void onDelete(CodeProject codeProject);
    }

}
