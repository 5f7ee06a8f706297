/*
 * Turns clicks on one view into an RxJava Observable. The constructor installs the click listener,
 * and subscribe stores the emitter into which every later click pushes the clicked view.
 */
package com.privetec.weeemakeapp.scenes.common;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class MyOnSubscribe implements ObservableOnSubscribe<View> {

    private ObservableEmitter<View> emitter;


    public MyOnSubscribe(View view) {
        view.setOnClickListener(v -> {
            System.out.println("我被狂点中...");
            emitter.onNext(v);
        });
    }

    @Override
    public void subscribe(ObservableEmitter<View> emitter) {
        // 保存发射器，点击时通过它发出事件
        this.emitter = emitter;
    }

}
