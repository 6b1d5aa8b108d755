/*
 * Registers each subclass instance with the shared ChatData registry when it is created and
 * removes it when it is destroyed, so ChatData can later close them together.
 */
package com.lornetec.live800lib.ui.avtivity;

import android.app.Activity;
import android.os.Bundle;

import com.lornetec.live800lib.ui.data.ChatData;

/**
 * 只用于activity栈管理
 * 继承这个类，在onCreate中添加到list。
 * 在onDestroy中从list中去除
 */

public class BassActivity extends  Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将新建的activity添加到栈管理中
        ChatData.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatData.getInstance().removeActivity(this);
    }
}
