package com.sy7;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * What MainActivity calls on the manager host: the game's callByJson, the lifecycle, and input
 * events with the result of the default dispatch.
 */
public interface IZeroMain {
    String callByJson(String classMethodName, String jsonData);

    void start(Bundle savedInstanceState);
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onSaveInstanceState(Bundle outState);
    void onStart();
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();

    boolean dispatchKeyEvent(KeyEvent event, boolean returnValue);
    boolean dispatchGenericMotionEvent(MotionEvent ev, boolean returnValue);
    boolean onGenericMotionEvent(MotionEvent event, boolean returnValue);
}
