/*
 * Keeps a static map of device parameters for callers that read it by key or all at once. Init
 * stores the activity and, only on its first call, starts a RunnableThread on a one-thread pool.
 * The map stays null until SetParams supplies it, and until then GetParams and LazyGetAll return
 * "". mThreadLock guards map writes and the reads done under it.
 */
package com.weltara.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ss.android.ugc.bytex.pthread.base.PThreadExecutorsUtils;
import com.ss.android.ugc.bytex.thread_rename.base.DefaultThreadFactory;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceInformation {

    private static Map<String, String> mDeviceParameters = null;
    private static boolean mIsInited = false;
    private static ReentrantLock mThreadLock = new ReentrantLock();
    private static RunnableThread mRunnableThread = null;

    public static Activity mStaticContext = null;
    /**
     * Replaces the whole map. IsFinished turns true from the first non-null map.
     */
    public static void SetParams(Map<String, String> dic){
        mThreadLock.lock();
        mDeviceParameters = dic;
        mThreadLock.unlock();
    }

    /**
     * Null values are stored as "", so this path stores no null.
     */
    public static void addString(Map<String, String> obj, String strKey, String strValue)
    {
        try
        {
            mThreadLock.lock();
            if(strValue == null)
                obj.put(strKey, "");
            else
                obj.put(strKey, strValue);
        }
        catch(Exception e)
        {
        }
        mThreadLock.unlock();
    }

    public static void addBoolean(Map<String, String> obj, String strKey, Boolean boolValue)
    {
        if(boolValue == null) {
            addString(obj, strKey, "");
            return;
        }
        // True becomes "1" and false becomes "0".
        addLong(obj, strKey, boolValue ? 1 : 0);
    }

    public static void addLong(Map<String, String> obj, String strKey, long lngValue)
    {
        // Negative numbers are stored as "", e.g. -1 gives "" while 0 gives "0".
        if(lngValue < 0) {
            addString(obj, strKey, "");
            return;
        }
        addString(obj, strKey, Long.toString(lngValue));
    }

    public static void Init(Context context, Activity staticContext){
        mStaticContext = staticContext;
        // The activity is updated on every call, but a second call starts no second worker.
        if(true == mIsInited)
            return;

        ThreadFactory threadFactory = new DefaultThreadFactory("DeviceInformation");
        ExecutorService executorService = PThreadExecutorsUtils.newFixedThreadPool(1, threadFactory);
        mRunnableThread = new RunnableThread(context);
        executorService.execute(mRunnableThread);

        mIsInited = true;
    }


    /**
     * Returns "" when not inited, before the map arrives, for a null or empty key, or for an
     * absent key, and logs each of these cases through MufLog.
     */
    public static String GetParams(String param){
        if(false == mIsInited){
            MufLog.error("Must init first");
            return "";
        }
        if(mDeviceParameters == null){
            MufLog.error("Please wait util thread finish");
            return "";
        }

        if(param == null || param.isEmpty()){
            MufLog.error("param must not be nil or empty");
            return "";
        }

        mThreadLock.lock();
        String strReturnValue = "";
        if(mDeviceParameters.containsKey(param)){
            strReturnValue = mDeviceParameters.get(param);
        }else {
            MufLog.error("Don't have key " + param);
        }
        mThreadLock.unlock();
        return strReturnValue;
    }

    /**
     * Lets callers poll, without logging, whether data is ready before calling GetParams.
     */
    public static boolean IsFinished(){
        mThreadLock.lock();
        boolean isFinished = (mDeviceParameters != null);
        mThreadLock.unlock();
        return isFinished;
    }

    public static String LazyGetAll(){
        if(false == mIsInited){
            Log.e("Native", "Must init first");
            return "";
        }
        if(mDeviceParameters == null){
            Log.e("Native", "Please wait util thread finish");
            return "";
        }
        String strReturnValue = "";

        mThreadLock.lock();
        // Joins entries as key=value pairs separated by & in map iteration order, e.g. {os=13,
        // ram=4} gives "os=13&ram=4". Values are not escaped.
        for (Map.Entry<String, String> entry : mDeviceParameters.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String newValue = key + "=" + value;
            if(strReturnValue.isEmpty() == false)
                newValue = strReturnValue + "&" + newValue;
            strReturnValue = newValue;
        }
        mThreadLock.unlock();
        return strReturnValue;
    }
}
