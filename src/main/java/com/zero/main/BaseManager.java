/*
 * Keeps one process-wide registry of manager objects keyed by simple class name, which is filled
 * by reflection and read back by name or by class. ZeroMain clears and refills it in its
 * constructor, looks managers up by name when routing calls, and walks every entry to forward
 * lifecycle events. Subclasses receive those events by overriding the empty hooks at the end, and
 * reach each other through getOtherManager.
 */
package com.zero.main;

import android.content.Intent;
import android.os.Bundle;

import com.zero.tools.ZLogger;

import java.util.Collection;
import java.util.HashMap;

public class BaseManager {
    public static final String LogTag = "ZeroAPI";
    /**
     * Static, so every ZeroMain instance shares it. Keys are the text after the last dot of the
     * class name, so two classes with the same simple name overwrite each other.
     */
    private static HashMap<String, BaseManager> subManagerHashMap = new HashMap<String, BaseManager>();

    //region 供ZeroMain使用
    static boolean addSubManager(Class<BaseManager> subManagerClass) {

        String subManagerFullClassName = subManagerClass.getName();
        // For example, com.zero.manager.log.LogManager splits into five parts, and index 4 gives
        // the key LogManager.
        String subManagerClassName = subManagerFullClassName.split("\\.")[subManagerFullClassName.split("\\.").length-1];
        try {
            // Needs an accessible no-argument constructor. Any failure is logged and reported as
            // false rather than thrown.
            BaseManager manager = subManagerClass.newInstance();
            subManagerHashMap.put(subManagerClassName, manager);
        } catch(Exception e) {
            ZLogger.Error("[BaseManager.java] 实例化BaseManager子类失败（可能非BaseManager子类，可能实例化时报错） fullClassName={0}", subManagerFullClassName);
            return false;
        }

        return true;
    }

    @SuppressWarnings("unchecked")
    static <T> T getSubManager(Class<T> subManagerClass) {
        String subManagerFullClassName = subManagerClass.getName();
        String subManagerClassName = subManagerFullClassName.split("\\.")[subManagerFullClassName.split("\\.").length-1];
        // The cast is unchecked, so a mismatched entry only fails with ClassCastException where
        // the caller assigns the result.
        return (T)getSubManager(subManagerClassName);
    }

    static BaseManager getSubManager(String subManagerName) {

        BaseManager zManager = subManagerHashMap.get(subManagerName);
        // Unknown names are logged and then returned as null, so callers must handle null.
        if (zManager == null) {
            ZLogger.Error("[BaseManager.java] 获取Manager失败，可以检查是否没在ZeroMain.managerList中添加 subManagerClassName={0}", subManagerName);
        }

        return zManager;
    }

    static void clearAllSubManagers() {
        subManagerHashMap.clear();
    }

    static Collection<BaseManager> getAllSubManagers() {
        return subManagerHashMap.values();
    }
    //endregion

    //region 供BaseManager的子类使用
    protected final <T> T getOtherManager(Class<T> subManagerClass) {
        return BaseManager.getSubManager(subManagerClass);
    }
    //endregion

    //region ZeroMain中的函数调用
    public void start(Bundle savedInstanceState){}
    public void onNewIntent(Intent intent){}
    public void onActivityResult(int requestCode, int resultCode, Intent data){}
    public void onSaveInstanceState(Bundle outState){}
    public void onStart(){}
    public void onRestart(){}
    public void onResume(){}
    public void onPause(){}
    public void onStop(){}
    public void onDestroy(){}
    //endregion
}
