/*
 * Routes string-named calls and Activity lifecycle events into the registered managers.
 * Construction resets the shared BaseManager registry and registers each class in managerList.
 * callByJson resolves a "Manager.method" name to a registered instance, parses the JSON argument
 * text into a JSONArray, invokes the matching method reflectively and returns its result as text.
 * The lifecycle methods forward each event to every registered manager, and the input-event hooks
 * hand the caller's value straight back.
 */
package com.zero.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sy7.IZeroMain;
import com.zero.manager.background.BackgroundManager;
import com.zero.manager.chushou.ChushouManager;
import com.zero.manager.immersion.ImmersionManager;
import com.zero.manager.log.LogManager;
import com.zero.manager.push.SYPushManager;
import com.zero.manager.sdk.SdkManager;
import com.zero.manager.share.ShareManagerEN;
import com.zero.manager.shipin.ShipinManager;
import com.zero.manager.speech.SpeechManager;
import com.zero.manager.touxiang.TouxiangManager;
import com.zero.manager.utils.UtilsManager;
import com.zero.tools.ZLogger;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZeroMain implements IZeroMain {

    /**
     * Each class listed here must extend BaseManager and have a no-argument constructor. An entry
     * that cannot be created is logged and skipped, because the constructor ignores
     * addSubManager's result.
     */
    private Class<BaseManager>[] managerList = new Class[] {
        ChushouManager.class,
        ImmersionManager.class,
        LogManager.class,
        SdkManager.class,
        ShareManagerEN.class,
        ShipinManager.class,
        SpeechManager.class,
        TouxiangManager.class,
        UtilsManager.class,
        BackgroundManager.class,
        SYPushManager.class,
    };

    public ZeroMain() {
        // Clearing first means a second ZeroMain replaces the earlier managers with fresh
        // instances instead of keeping both sets.
        BaseManager.clearAllSubManagers();
        for(Class<BaseManager> subManagerClass : managerList) {
            BaseManager.addSubManager(subManagerClass);
        }
    }

    @Override
    public String callByJson(String classMethodName, String jsonData){

		Object subManager = this;
        String result = "";
		try {
			JSONArray jsonArray = null;
			// Null, empty or whitespace-only text becomes an empty array, so methods that take no
			// arguments can be called without any JSON.
			if (jsonData == null || jsonData.trim().compareTo("") == 0) {
				jsonArray = new JSONArray();
			} else {
				jsonArray = new JSONArray(jsonData);
			}

			String methodName = classMethodName;
			// Only the first two dot-separated parts are used: "LogManager.loginFinish" looks up
			// the LogManager entry and the method loginFinish. A name without a dot is looked up
			// on ZeroMain itself. An unregistered manager name yields null, so the getClass call
			// below throws and control lands in the catch.
			if (classMethodName.contains(".")) {
				String strings[] = classMethodName.split("\\.");
				methodName = strings[1];
				subManager = BaseManager.getSubManager(strings[0]);
			}

            // getDeclaredMethod finds only methods declared on the manager's own class with
            // exactly one JSONArray parameter, and invoke needs them to be public. A void or null
            // return leaves the result as the empty string.
            Method method = subManager.getClass().getDeclaredMethod(methodName, JSONArray.class);
            Object tmpResult = method.invoke(subManager, jsonArray);
			if(tmpResult != null)
                result = tmpResult.toString();

		}
		catch (Exception e) {
			// A method that throws comes wrapped; its own exception carries the message.
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			ZLogger.Error("callByJson调用异常 classMethodName={0} argsJson={1} exception={2}", classMethodName, jsonData, cause.getMessage());
			// Failures come back in the result itself as "!!" followed by the exception message.
			// For example, malformed jsonData returns "!!" plus the JSONException text.
			result = "!!" + cause.getMessage();
		}
		return result;
    }

    @Override
    public void start(Bundle savedInstanceState)
    {
        // Managers are visited in HashMap order, not managerList order. An exception from one
        // manager stops the remaining ones from getting the event, and the same holds for every
        // forwarder below.
        for(BaseManager subManager : BaseManager.getAllSubManagers()) {
            subManager.start(savedInstanceState);
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        for(BaseManager subManager : BaseManager.getAllSubManagers()) {
            subManager.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for(BaseManager subManager : BaseManager.getAllSubManagers()) {
            subManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        for(BaseManager subManager : BaseManager.getAllSubManagers()) {
            subManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart()
    {
        for(BaseManager subManager : BaseManager.getAllSubManagers()) {
            subManager.onStart();
        }
    }

    @Override
    public void onRestart()
    {
        for(BaseManager subManager : BaseManager.getAllSubManagers()) {
            subManager.onRestart();
        }
    }

    @Override
    public void onResume()
    {
        for(BaseManager subManager : BaseManager.getAllSubManagers()) {
            subManager.onResume();
        }
    }

    @Override
    public void onPause()
    {
        for(BaseManager subManager : BaseManager.getAllSubManagers()) {
            subManager.onPause();
        }
    }

    @Override
    public void onStop()
    {
        for(BaseManager subManager : BaseManager.getAllSubManagers()) {
            subManager.onStop();
        }
    }

    @Override
    public void onDestroy()
    {
        for(BaseManager subManager : BaseManager.getAllSubManagers()) {
            subManager.onDestroy();
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event, boolean returnValue){ return returnValue; }

    @Override
    public boolean dispatchGenericMotionEvent(final android.view.MotionEvent ev, boolean returnValue){ return returnValue; }

    @Override
    public boolean onGenericMotionEvent(final android.view.MotionEvent event, boolean returnValue){ return returnValue; }
}
