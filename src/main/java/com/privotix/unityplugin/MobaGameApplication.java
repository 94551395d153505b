/*
 * Turns on optional runtime optimizations at application start, driven by a JSON feature file in
 * the app's external files directory. attachBaseContext calls CheckFeature to reset and then read
 * the flags, and calls one Init method for each flag that came out true. Each step catches its own
 * exceptions, so a missing file, bad JSON or a failing optimization is only logged and start-up
 * goes on. A flag is on only when its key maps to the string "1".
 */
package com.privotix.unityplugin;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.bytedance.ttgame.perfboost.PerfBoost;
import com.ss.android.ugc.bytex.pthread.base.convergence.SuperThreadPool;
import com.ss.android.ugc.bytex.pthread.base.convergence.dredge.DredgeHandler;
import com.ss.android.ugc.bytex.pthread.base.convergence.executor.AdaptiveThreadPoolExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashSet;

import org.json.JSONObject;

public class MobaGameApplication extends MultiDexApplication {

    public static final String TAG = "MobaGameApplication";

    //Feature File Name
    public static final String FEATURE_FILENAME = "feature.json";
    //Feature Flag Name
    public static final String FEATURE_KEY_SUPERTHREADPOOL_ENABLE = "@SuperThreadPool";
    public static final String FEATURE_KEY_SUPERTHREADPOOL_SIZE = "@SuperThreadPoolSize";
    public static final String FEATURE_KEY_VMSHRINK_ENABLE = "@VMShrink";
    public static final String FEATURE_KEY_EXTRABUFFER_ENABLE = "@ExtraBuffer";
    public static final String FEATURE_KEY_JAVAGCOPT_ENABLE = "@JavaGCOpt";
    public static final String FEATURE_KEY_JEMALLOCDECAY_ENABLE = "@JemallocDecay";
    //Switch On
    public static final String FEATURE_SWITCH_ON = "1";

    private boolean mSuperThreadPoolEnable = false;
    /**
     * Core size for the adaptive executor. CheckFeature does not reset it, so it stays 10 unless
     * the file gives a size.
     */
    private int mSuperThreadPoolSize = 10;
    private boolean mVMShrinkEnable = false;
    private boolean mExtraBufferEnable = false;
    private boolean mJavaGCOpt = false;
    private boolean mJemallocDecay = false;

    @Override
    protected void attachBaseContext(Context base) {
        Log.i(TAG, "attachBaseContext");
        // Runs first so that this application has a base context before the PerfBoost calls, which
        // receive this.
        super.attachBaseContext(base);

        try {
            // Resolves to the external files directory plus /dragon2019/feature.json. If
            // getExternalFilesDir returns null, the NullPointerException is caught below and no
            // feature is enabled.
            String featureFile = base.getExternalFilesDir("").getAbsolutePath() + "/dragon2019/" + FEATURE_FILENAME;
            //Check Feature
            CheckFeature(featureFile);
            //SuperThreadPool
            if (mSuperThreadPoolEnable) {
                // Each Init method catches its own exceptions, so a failure in one does not skip
                // the ones after it.
                InitSuperThreadPool();
            }
            //VMShrink
            if (mVMShrinkEnable) {
                InitVMShrink();
            }
            //ExtraBuffer
            if (mExtraBufferEnable) {
                InitExtraBuffer();
            }
            //JavaGCOpt
            if (mJavaGCOpt) {
                InitJavaGCOpt();
            }
            //JemallocDecay
            if (mJemallocDecay) {
                InitJemallocDecay();
            }
        } catch (Exception e) {
            Log.e(TAG, "attachBaseContext Error", e);
        }
    }

    /**
     * @Summary: Check Feature
     * @Method: CheckFeature
     */
    private void CheckFeature(String featureFile) {
        Log.i(TAG, "CheckFeature ");
        //重置标志
        mSuperThreadPoolEnable = false;
        mVMShrinkEnable = false;
        mExtraBufferEnable = false;
        mJavaGCOpt = false;
        mJemallocDecay = false;

        try {
            //获取文件
            File file = new File(featureFile);
            if (!file.exists()) {
                Log.w(TAG, "Feature File Not Exists! " + featureFile);
                return;
            }
            //读取文件
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            reader.close();
            //解析Json
            JSONObject jsonObject = new JSONObject(sb.toString());
            // For {"@SuperThreadPool":"1","@SuperThreadPoolSize":"16"}, the pool is enabled with a
            // core size of 16 and the other four flags stay false.
            if (jsonObject.has(FEATURE_KEY_SUPERTHREADPOOL_ENABLE)) {
                mSuperThreadPoolEnable = FEATURE_SWITCH_ON.equals(jsonObject.getString(FEATURE_KEY_SUPERTHREADPOOL_ENABLE));
                Log.i(TAG, "Feature SuperThreadPoolEnable:" + mSuperThreadPoolEnable);
            }
            if (jsonObject.has(FEATURE_KEY_SUPERTHREADPOOL_SIZE)) {
                // Integer.parseInt throws on a non-numeric value such as "abc". The catch then
                // skips every key read after this one, so VMShrink, ExtraBuffer, JavaGCOpt and
                // JemallocDecay stay off, while SuperThreadPool keeps whatever was already read.
                mSuperThreadPoolSize = Integer.parseInt(jsonObject.getString(FEATURE_KEY_SUPERTHREADPOOL_SIZE));
                Log.i(TAG, "Feature SuperThreadPoolSize:" + mSuperThreadPoolSize);
            }
            if (jsonObject.has(FEATURE_KEY_VMSHRINK_ENABLE)) {
                mVMShrinkEnable = FEATURE_SWITCH_ON.equals(jsonObject.getString(FEATURE_KEY_VMSHRINK_ENABLE));
                Log.i(TAG, "Feature VMShrinkEnable:" + mVMShrinkEnable);
            }
            if (jsonObject.has(FEATURE_KEY_EXTRABUFFER_ENABLE)) {
                mExtraBufferEnable = FEATURE_SWITCH_ON.equals(jsonObject.getString(FEATURE_KEY_EXTRABUFFER_ENABLE));
                Log.i(TAG, "Feature ExtraBufferEnable:" + mExtraBufferEnable);
            }
            if (jsonObject.has(FEATURE_KEY_JAVAGCOPT_ENABLE)) {
                mJavaGCOpt = FEATURE_SWITCH_ON.equals(jsonObject.getString(FEATURE_KEY_JAVAGCOPT_ENABLE));
                Log.i(TAG, "Feature JavaGCOpt:" + mJavaGCOpt);
            }
            if (jsonObject.has(FEATURE_KEY_JEMALLOCDECAY_ENABLE)) {
                mJemallocDecay = FEATURE_SWITCH_ON.equals(jsonObject.getString(FEATURE_KEY_JEMALLOCDECAY_ENABLE));
                Log.i(TAG, "Feature JemallocDecay:" + mJemallocDecay);
            }
        } catch (Exception e) {
            Log.e(TAG, "CheckFeature Error", e);
        }
    }

    /**
     * @Summary: 开启线程池优化，该优化可自适应调整线程池的大小
     * @Method: InitSuperThreadPool
     */
    private void InitSuperThreadPool() {
        Log.i(TAG, "InitSuperThreadPool");
        try {
            SuperThreadPool.INSTANCE.setEnablePriority(true);
            SuperThreadPool.INSTANCE.setEnableBlockFetchTask(false);
            SuperThreadPool.INSTANCE.setAllowAllCoreThreadTimeOut(true);
            DredgeHandler dredgeHandler = new DredgeHandler();
            dredgeHandler.setInterval(100L);
            dredgeHandler.setEnable(true);
            SuperThreadPool.setThreadBlackList(new HashSet<String>());
            // The core size comes from the feature file (default 10) and the upper bound is
            // Integer.MAX_VALUE. The dredge handler configured above is passed in.
            AdaptiveThreadPoolExecutor executor = new AdaptiveThreadPoolExecutor(mSuperThreadPoolSize, Integer.MAX_VALUE, dredgeHandler);
            // The executor is installed before setEnableType is applied.
            SuperThreadPool.INSTANCE.setExecutor(executor);
            SuperThreadPool.INSTANCE.setEnableType(10);
        } catch (Exception e) {
            Log.e(TAG, "InitSuperThreadPool Error", e);
        }
    }

    /**
     * @Summary: VMShrink 优化
     * @Method: InitVMShrink
     */
    private void InitVMShrink() {
        Log.i(TAG, "InitVMShrink");
        try {
            PerfBoost.INSTANCE.shrinkVM(this);
        } catch (Exception e) {
            Log.e(TAG, "InitVMShrink Error", e);
        }
    }

    /**
     * @Summary: ExtraBuffer 优化
     * @Method: InitExtraBuffer
     */
    private void InitExtraBuffer() {
        Log.i(TAG, "InitExtraBuffer");
        try {
            PerfBoost.INSTANCE.addExtraBuffer(this, 1);
        } catch (Exception e) {
            Log.e(TAG, "InitExtraBuffer Error", e);
        }
    }
    /**
     * @Summary: JavaGCOpt 优化
     * @Method: InitJavaGCOpt
     */
    private void InitJavaGCOpt()
    {
        Log.i(TAG, "InitJavaGCOpt");
        try {
            PerfBoost.INSTANCE.heapGCOpt(this, 6.0F, 2.0F, 1.0F);
        } catch (Exception e) {
            Log.e(TAG, "InitJavaGCOpt Error", e);
        }
    }

    /**
     * @Summary: Jemalloc 堆回收优化
     * @Method: InitJemallocDecay
     */
    private void InitJemallocDecay()
    {
        Log.i(TAG, "InitJemallocDecay");
        try {
            PerfBoost.INSTANCE.setJemallocDecay(this);
        } catch (Exception e) {
            Log.e(TAG, "InitJemallocDecay Error", e);
        }
    }
}
