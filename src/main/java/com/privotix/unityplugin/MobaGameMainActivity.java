/*
 * Sequences the game's launch and relaunch from one entry activity, then hands off to either a
 * splash activity or the Unity activity, chosen by locale and a resource flag. Startup waits on
 * several boolean gates (dex loading, extraction, splash, percent), and CheckNextLoadStep moves on
 * to LoadAllPreFinished only once all of them are clear. New intents are routed by an integer tag
 * read from the intent: some values relaunch the game, 600 ends the process, and a push range
 * updates local notifications. Window focus schedules a shared Runnable on a Handler after 500 ms,
 * which re-checks focus and restart permission before relaunching. A crash flag set by the error
 * dialog makes almost every later method return early.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.privotix.unityplugin.ui.PromptDialog;
import com.weltara.sdk.SDKReportClient;
import com.weltara.sdk.Utile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MobaGameMainActivity extends Activity {
    public static final String TAG = "MobaGameMainActivity";
    /**
     * Holds the last deep link URI that ParseDeeplink saw. It is static, so the value outlives
     * this activity instance and is shared with any caller of GetDeepLinkUrl.
     */
    private static String mDeepLinkUrl = "";

    private static boolean mRunningSplash = false;

    /**
     * Both handlers are created in LoadAllPreFinished, so they stay null until startup finishes.
     * Every use first checks mkFocusTimeout and mUnityStartRunable for null.
     */
    protected Handler mkFinishHandler = null;
    protected Handler mkFocusTimeout = null;
    /**
     * Focus as last recorded by onWindowFocusChanged. The start runnable reads it when it runs,
     * not when it is posted, so a focus loss inside the 500 ms delay stops the relaunch.
     */
    protected boolean mHasFocus = false;
    /**
     * A single shared runnable that relaunches the game. createUnityStartRunable builds it only
     * while it is null, and the runnable sets it back to null when it runs, so the next call
     * builds a new one.
     */
    protected Runnable mUnityStartRunable = null;

    /**
     * Stays 0 until GetThemeStyle stores the fullscreen theme id in it. onCreate calls
     * GetThemeStyle before ChechBackGroundTransparent, so setTheme never gets the 0 from this
     * class's own startup path.
     */
    protected int mThemeStyle = 0;
    private boolean mIsLoadingDex = false;

    /**
     * Set in onCreate. SendTag2ActivityWithIntent uses it to finish this task's activities when it
     * gets a kill tag.
     */
    protected static MobaGameMainActivity mStaticActivity;

    private Thread mLoadingDexThread = null;
    private Thread mAsyncNewIntentThread = null;

    /**
     * These gates all have to be false before CheckNextLoadStep runs LoadAllPreFinished. Only the
     * dex gate is set and cleared in this class; the protected ones stay false unless some other
     * code sets them.
     */
    private boolean mNeedWaitDexLoad = false;
    protected boolean mNeedWaitExtrat = false;
    protected boolean mNeedWaitPercentFinished = false;
    protected boolean mNeedWaitSplashFinished = false;
    protected boolean mNeedShowSplash = false;

    /**
     * Set by ShowErrorDialog and never cleared here. Once it is true, lifecycle callbacks and most
     * helpers return at once, so nothing else in this activity acts.
     */
    protected boolean m_bIsApplicationCrashed = false;

    /**
     * Keeps more than one error dialog from stacking up. The dialog's Exit button clears it, so a
     * later error can show a dialog again.
     */
    private  boolean m_bIsErrorDialogShown = false;
    protected boolean m_bIsNoSpaceErrorShown = false;

    /**
     * True while the start runnable is posted and has not yet run. While it is true,
     * onWindowFocusChanged ignores focus events entirely and does not update mHasFocus.
     */
    private boolean mIsFocusProcessing = false;

    /**
     * Only writes a log line. It does not touch Utile, so the debug state read through
     * Utile.isDebug() elsewhere is not changed here.
     */
    public static void SetDebug(boolean isDebug) {
        if (isDebug) {
            Log.d(TAG, "SetDebug: true");
        }

    }

    /**
     * Stores the theme id in mThemeStyle as a side effect, which ChechBackGroundTransparent later
     * passes to setTheme. The return value itself is not used by onCreate.
     */
    protected int GetThemeStyle() {
        mThemeStyle = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }

    /**
     * Shows a one-button alert on the UI thread and then throws, so it never returns normally
     * unless a dialog is already showing. The caller's own error, for example
     * "java.io.IOException: x", appears in the message only in debug builds; release builds show
     * the generic text.
     */
    protected void ShowErrorDialog(String error) {
        m_bIsApplicationCrashed = true;

        // The crash flag is set before this check, so a repeated error still blocks later work
        // even though no second dialog appears.
        if(true == m_bIsErrorDialogShown)
            return;

        String title = "oops";
        String defaultMsg = "Please restart game";
        String content = defaultMsg;
        if((null != error) && (!error.isEmpty()))
            content = error;

        // 非调试模式下只显示通用提示
        String showMsg = Utile.isDebug() ? content : defaultMsg;

        // The flag is set here, before the dialog is actually posted, so a second error that
        // arrives before the UI thread runs the post is still suppressed.
        m_bIsErrorDialogShown = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(MobaGameMainActivity.this)
                        .setTitle(title)
                        .setMessage(showMsg)
               .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_bIsErrorDialogShown = false;
                            }
                        })
                        .show();

            }
        });
        // Runs right after the post, on the calling thread. It ends the caller's remaining code
        // with an unchecked exception while the dialog shows separately.
        throw new RuntimeException("!!Sth wrong!!"+content);
    }

    // 磁盘空间不足错误提示
    public void ShowNoSpaceError() {
        // Guards with its own flag, separate from the crash dialog's. Nothing here resets it, so
        // this warning appears at most once per activity instance.
        if(true == m_bIsNoSpaceErrorShown)
            return;

        m_bIsNoSpaceErrorShown = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKReportClient.SendError("Show No space left error!!!");
                PromptDialog promptDialog =new PromptDialog(MobaGameMainActivity.this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setContentText(R.string.SpaceTips)
                        .setPositiveListener(R.string.button_ok, new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                // Opens the system storage settings first and then finishes every
                                // activity in this task's affinity, so the user is left in
                                // Settings with the game closed.
                                Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                                startActivity(intent);

                                dialog.dismiss();
                                finishAffinity();
                            }
                        }).show();
            }
        });
    }

    /**
     * Decides whether the extra dex must load. If so, it loads the extra dex on a background
     * thread and reports back on the main looper through onLoadDexCompleted. In this class
     * NeedImportDex returns false, so execution goes straight to onLoadDexCompleted("NoNeedDex")
     * and then CheckNextLoadStep.
     */
    protected void LoadDexFromAPK(String extraInfo) {
        mIsLoadingDex = NeedImportDex();
        Log.d(TAG, "LoadDexFromAPK, info: " + ((extraInfo != null) ? extraInfo : "") + ", is loading dex: " + mIsLoadingDex);
        if (mIsLoadingDex) {
            // Raising this gate keeps CheckNextLoadStep waiting until either the load thread's
            // callback or the 8-second watchdog clears it.
            mNeedWaitDexLoad = true;
            // If a load thread already exists, a repeat call starts no second thread and no second
            // watchdog; it only sets the flags again.
            if (mLoadingDexThread == null) {
                try {
                    mLoadingDexThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                AddtionDexLoader.Load(MobaGameMainActivity.this, "AdditionDex.apk");
                                if (Utile.isDebug()) {
                                    Log.d(TAG, "LoadDexFromAPK, AddtionDexLoader Load Completed");
                                }
                            } catch (Throwable e) {
								if (Utile.isDebug()) {
	                                Log.e(TAG, "LoadDexFromAPK, AddtionDexLoader Load Throwable: " + e.toString());
                                }
                            }
                            // A load failure is only logged, and completion is still posted, so
                            // startup goes on whether or not the dex loaded.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onLoadDexCompleted("DexLoadCompleted");
                                }
                            });
                        }
                    }, "MobaGameMainActivity-AsyncLoadingDex");
                    mLoadingDexThread.start();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The watchdog fires after 8000 ms on the main looper. If mIsLoadingDex is
                    // still true at that point, it reports the delay, drops the dex gate and tries
                    // the next step without waiting for the thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsLoadingDex) {
                                Log.e(TAG, "LoadDexFromAPK, loading for too long time");
                                SDKReportClient.SendError("LoadDexFromAPK, loading for too long time");
                                mNeedWaitDexLoad = false;
                                CheckNextLoadStep("LoadDexFromAPK-LongTime");
                            }
                        }
                    }, 8000);
                } catch (Throwable e) {
					if (Utile.isDebug()) {
	                	Log.e(TAG, "LoadDexFromAPK, start Thread Throwable: " + e.toString());
					}
                    // If the thread cannot be created or started, the call falls back to the
                    // completion path at once, so startup is not left waiting on a gate nobody
                    // will clear.
                    onLoadDexCompleted("Thread-Throwable");
                }
            }
        } else {
            onLoadDexCompleted("NoNeedDex");
        }

        if (Utile.isDebug()) {
            Log.d(TAG, "LoadDexFromAPK, end");
        }
    }

    /**
     * Hooks that always return false here. When true, CheckNeedReExtractResources makes the
     * relaunch paths return before starting any activity, and NeedImportDex turns on the
     * background dex load.
     */
    protected boolean CheckNeedReExtractResources() {
        return false;
    }

    protected boolean NeedImportDex() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savingState) {
        super.onCreate(savingState);
        Log.d(TAG, "onCreate");

        // Keeps a static reference to the newest instance for the kill path in
        // SendTag2ActivityWithIntent.
        mStaticActivity = this;

        // isServiceRunning only logs and returns false, so this value never turns off the splash
        // by itself.
        boolean unityIsRunning = isServiceRunning(MobaGameMainActivity.this);

        Log.d(TAG,"unityIsRunning:"+unityIsRunning);

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        Log.d(TAG,"Language:"+language);

        String language_country = locale.getCountry() + "," + locale.getDisplayLanguage();

        Log.d(TAG, "Language.Country:" + language_country);

        // The splash is chosen by language code: ko or ja gives true; zh is decided again below by
        // region. For example, ja_JP gives true, en_US false, zh_TW true and zh_CN false.
        mNeedShowSplash = language.equalsIgnoreCase("ko") || language.equalsIgnoreCase("ja");

        // Overwrites the value above, so for Chinese only Taiwan and Hong Kong get the splash.
        if (language.equals("zh")) {
            mNeedShowSplash = country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK");
        }

        Log.d(TAG,"mNeedShowSplash:"+mNeedShowSplash);

        boolean showSplash = this.getResources().getBoolean(R.bool.show_splash);

        // The show_splash resource has the last say: false there turns the splash off for every
        // locale.
        if(unityIsRunning || !showSplash){
            mNeedShowSplash = false;
        }

        Utile.checkAppReplacingState(this, true);
        // Order matters: GetThemeStyle must fill mThemeStyle before ChechBackGroundTransparent
        // applies it.
        GetThemeStyle();
        ChechBackGroundTransparent();

        AndroidUtile.webviewSetPath(this);
    }

    /**
     * The final startup step once all wait gates are clear. It resets dex state, creates the two
     * handlers, records the deep link, and then either kills the process (tag 600) or builds the
     * start runnable and launches the splash or Unity activity with tag 400.
     */
    private void LoadAllPreFinished(String extraInfo) {
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            Log.d(TAG, "LoadAllPreFinished, info: " + ((extraInfo != null) ? extraInfo : ""));
            mIsLoadingDex = false;
            mLoadingDexThread = null;
            // new Handler() binds to the calling thread's looper. The dex paths reach here through
            // the main looper, so both handlers post to the UI thread.
            mkFinishHandler = new Handler();
            mkFocusTimeout = new Handler();

            // Parsed before launching, because the SendTag2Activity helpers clear the intent's
            // data URI once they copy it into the outgoing intent.
            ParseDeeplink();

            int tag = Utile.GetBuddleTag(MobaGameMainActivity.this);
            if (Utile.isDebug()) {
                Log.d(TAG, "LoadAllPreFinished, tag: " + tag);
            }
            if (tag == 600) {
                Log.d(TAG, "LoadAllPreFinished, tag: MobaGameActivityTags.MAIN_KILL");
                killMe("LoadAllPreFinished-MAIN_KILL");
            } else {
                Log.d(TAG, "LoadAllPreFinished, tag: MobaGameActivityTags.MAIN_START_UNITY");
                createUnityStartRunable("LoadAllPreFinished");
                // Trims this package's other app tasks before starting the next activity, so the
                // launch is left in the task kept by finishAndRemoveNoAvailableTask.
                finishAndRemoveNoAvailableTask();
                if (mNeedShowSplash) {
                    // 跳转游戏运行界面
                    SendTag2ActivityWithIntent(MobaGameMainActivity.this, 400, MobaGameSplashActivity.class,getIntent());
                } else {
                    AndroidUtile.SetShowLogoSplash(true);
                    // 跳转游戏运行界面
                    SendTag2ActivityWithIntentSplash(MobaGameMainActivity.this, 400, MobaGameUnityActivity.class,getIntent());

                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "LoadAllPreFinished, Throwable:" + e.toString());
            ShowErrorDialog(e.toString());
        }
    }

    /**
     * The completion point for every dex outcome (loaded, failed, thread error, not needed). It
     * clears both dex flags and re-evaluates all gates. A null info string becomes empty so the
     * log and step label stay readable.
     */
    private void onLoadDexCompleted(String extraInfo) {
        mNeedWaitDexLoad = false;
        mIsLoadingDex = false;
        if (extraInfo == null) {
            extraInfo = "";
        }
        Log.d(TAG, "----onLoadDexCompleted----"+", info: "+extraInfo);
        CheckNextLoadStep("onLoadDexCompleted-" + extraInfo);
    }

    /**
     * Re-checks the four wait gates and moves on only when every one is false. When any gate is
     * still set, it only logs which gates block, so the caller that clears the last gate must call
     * this again to go forward.
     */
    protected void CheckNextLoadStep(String extraInfo) {
        if(mNeedWaitDexLoad || mNeedWaitExtrat || mNeedWaitSplashFinished || mNeedWaitPercentFinished) {
            if(true == mNeedWaitPercentFinished)
                Log.d(TAG, "CheckNextLoadStep, info: " + extraInfo + ", mNeedWaitPercentFinished is true");
            if(true == mNeedWaitDexLoad)
                Log.d(TAG, "CheckNextLoadStep, info: " + extraInfo + ", mNeedWaitDexLoad is true");
            if(true == mNeedWaitExtrat)
                Log.d(TAG, "CheckNextLoadStep, info: " + extraInfo + ", mNeedWaitExtrat is true");
            if(true == mNeedWaitSplashFinished)
                Log.d(TAG, "CheckNextLoadStep, info: " + extraInfo + ", mNeedWaitSplashFinished is true");
        } else{
            Log.d(TAG, "CheckNextLoadStep, LoadAllPreFinished, info: " + extraInfo);
            LoadAllPreFinished(extraInfo);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Returns without calling super once the app is marked crashed, so the new intent is
        // neither stored nor routed.
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            super.onNewIntent(intent);
            // Stores the new intent so later getIntent() calls, such as ParseDeeplink's and the
            // launch helpers', see it and not the original launch intent.
            setIntent(intent);
            ChechBackGroundTransparent();
            if(Utile.isDebug()) {
                Log.d(TAG, "onNewIntent, begin, is loading dex: " + mIsLoadingDex);
            }
            // Cancels any pending focus-triggered relaunch, and clears the processing flag so the
            // next focus change can post it again.
            if((null != mkFocusTimeout) && (null != mUnityStartRunable)) {
                try {
                    Log.d(TAG, "onNewIntent, removeCallbacks");
                    mkFocusTimeout.removeCallbacks(mUnityStartRunable);
                    mIsFocusProcessing = false;
                } catch (Throwable e) {
                    Log.e(TAG, "onNewIntent, removeCallbacks, Throwable: " + e.toString());
                }
            }
            // 等待AddtionDexLoader装载AdditionDex.apk完成，最长等待约50s
            if (mIsLoadingDex) {
                // While a wait thread exists, a further intent starts no second thread. The
                // running thread then finishes with the intent it captured, even though
                // getIntent() already returns the newer one.
                if(null == mAsyncNewIntentThread) {
                    try {
                        mAsyncNewIntentThread = new Thread(new Runnable() {
                            public void run() {
                                int i = 0;

                                // Polls every 100 ms for at most 500 rounds, about 50 s in total,
                                // then moves on whether or not the dex finished loading.
                                while (mIsLoadingDex && i < 500) {
                                    Log.d(TAG, "onNewIntent, waiting for AddtionDexLoader Load Complete...");
                                    i++;
                                    try {
                                        Thread.sleep(100);
                                    } catch (Throwable e) {
										if (Utile.isDebug()) {
		                                    Log.e(TAG, "onNewIntent, sleep Throwable: " + e.toString());
                                        }
                                    }
                                }
                                // Routing goes back to the main looper, because
                                // onNewIntentCompleted starts activities and can call killMe.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onNewIntentCompleted(intent);
                                    }
                                });
                            }
                        }, "MobaGameMainActivity-AsyncNewIntent");
                        mAsyncNewIntentThread.start();
                    } catch (Throwable e) {
                        Log.e(TAG, "onNewIntent, start Thread Throwable: " + e.toString());
                        // If the wait thread cannot be started, the intent is routed at once
                        // without waiting for the dex.
                        onNewIntentCompleted(intent);
                    }
                }
            }
            else{
                onNewIntentCompleted(intent);
            }
            if(Utile.isDebug()) {
                Log.d(TAG, "onNewIntent, end");
            }
        } catch (Throwable e) {
            Log.e(TAG, "onNewIntent Throwable:" + e.toString());
            ShowErrorDialog(e.toString());
            SDKReportClient.SendError("onNewIntent" + e.toString());
        }
    }

    /**
     * Routes a new intent by its tag after the dex wait. Tags 0 and 2000 and any unknown tag
     * relaunch with tag 400; 600 kills the process; values from 30001 to 30099 update
     * notifications and relaunch with tag 700.
     */
    protected void onNewIntentCompleted(Intent intent) {
        if(true == m_bIsApplicationCrashed)
            return;

        try {
			if (Utile.isDebug()) {
                Log.d(TAG, "onNewIntentCompleted, begin");
			}

            // Clears the wait-thread reference so the next onNewIntent can start a fresh wait
            // thread.
            mAsyncNewIntentThread = null;

            // The deep link and extras are refreshed before routing, so they reflect this intent
            // even in the kill branch.
            ParseDeeplink();
            PushNotification.getInstance().init(this);

            int tag = Utile.GetBuddleTag(intent);
            Log.d(TAG, "onNewIntentCompleted, tag: " + tag);
            // Tag 2000 differs from tag 0 only in that it checks the re-extract hook first. If
            // that hook returns true, nothing is launched and no start runnable is made.
            if (tag == 0 || tag == 2000) {
                if (tag == 2000) {
                    Log.d(TAG, "onNewIntentCompleted, tag: MobaGameActivityTags.UNITY_DESTROYED");
                    if (CheckNeedReExtractResources()) {
                        Log.d(TAG, "onNewIntentCompleted, 1, CheckNeedReExtractResources...");
                        return;
                    }
                }
                createUnityStartRunable("onNewIntentCompleted1");

                finishAndRemoveNoAvailableTask();
                if (mNeedShowSplash) {
                    SendTag2ActivityWithIntent(MobaGameMainActivity.this, 400, MobaGameSplashActivity.class, getIntent());
                } else {
                    AndroidUtile.SetShowLogoSplash(true);
                    SendTag2ActivityWithIntentSplash(MobaGameMainActivity.this, 400, MobaGameUnityActivity.class,getIntent());
                }
            } else if (tag == 600) {
                Log.d(TAG, "onNewIntentCompleted, tag: MobaGameActivityTags.MAIN_KILL");
                // Posted to the UI thread rather than called directly, so the kill runs after this
                // callback returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        killMe("onNewIntentCompleted-MAIN_KILL");
                    }
                });
            } else if (tag > 30000 && tag < 30100) {
                if (Utile.isDebug()) {
                    Log.d(TAG, "onNewIntentCompleted, tag: MobaGameActivityTags.MAIN_ALIVE_PUSH");
                }
                PushNoticationProcess(intent);
                // The push branch relaunches with tag 700 and passes no source intent, so no deep
                // link or notification-click bundle is forwarded from this intent.
                if (mNeedShowSplash) {
                    SendTag2Activity(this, 700, MobaGameSplashActivity.class);
                } else {
                    AndroidUtile.SetShowLogoSplash(true);
                    SendTag2ActivityWithIntentSplash(this, 700, MobaGameUnityActivity.class, null);
                }
            } else {
                // Unknown tags take the same relaunch path as tag 0, with one difference: the
                // re-extract hook is checked first here.
                if (CheckNeedReExtractResources()) {
                    Log.d(TAG, "onNewIntentCompleted, 2, CheckNeedReExtractResources...");
                    return;
                }
                createUnityStartRunable("onNewIntentCompleted2");
                finishAndRemoveNoAvailableTask();
                if (mNeedShowSplash) {
                    // 跳转游戏运行界面
                    SendTag2ActivityWithIntent(MobaGameMainActivity.this, 400, MobaGameSplashActivity.class,getIntent());
                } else {
                    AndroidUtile.SetShowLogoSplash(true);
                    // 跳转游戏运行界面
                    SendTag2ActivityWithIntentSplash(MobaGameMainActivity.this, 400, MobaGameUnityActivity.class,getIntent());
                }
            }
            if (Utile.isDebug()) {
                Log.d(TAG, "onNewIntentCompleted, end");
            }
        } catch (Throwable e) {
            Log.e(TAG, "onNewIntentCompleted, Throwable:" + e.toString());
            ShowErrorDialog(e.toString());
            SDKReportClient.SendError("onNewIntentCompleted" + e.toString());
        }
    }

    /**
     * Builds the focus-triggered relaunch runnable once; later calls do nothing while it exists.
     * When run, the runnable removes and clears itself, kills the process on tag 600, and
     * otherwise relaunches only if the window has focus and Utile.canRestart allows it.
     */
    protected void createUnityStartRunable(String extraInfo) {
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            if(mUnityStartRunable == null) {
                Log.d(TAG, "createUnityStartRunable, from: " + extraInfo);
                mUnityStartRunable = new Runnable() {
                    @Override
                    public void run() {
                        // The runnable removes any other pending copy of itself and drops the
                        // shared reference. A later createUnityStartRunable call then builds a new
                        // one, and the removal cannot be skipped once the field is null.
                        if ((mUnityStartRunable != null)) {
                            try {
                                Log.d(TAG, "createUnityStartRunable, removeCallbacks");
                                mkFocusTimeout.removeCallbacks(mUnityStartRunable);
                                mUnityStartRunable = null;
                            } catch (Throwable e) {
                                Log.e(TAG, "createUnityStartRunable, removeCallbacks, Throwable: " + e.toString());
                            }
                        }
                        Log.d(TAG, "createUnityStartRunable, run...");
                        // The tag is read from the activity's current intent when the runnable
                        // runs, so an intent delivered during the 500 ms delay can still switch it
                        // to the kill path.
                        int tag = Utile.GetBuddleTag(MobaGameMainActivity.this);
                        if (tag == 600) {
                            Log.w(TAG, "createUnityStartRunable, run, tag: MobaGameActivityTags.MAIN_KILL");
                            killMe("createUnityStartRunable-MAIN_KILL");
                        } else {
                            // 当MainActiviy处于获取焦点状态时才迎来得更新验证
                        
                            boolean hasFocus = mHasFocus;
                            Log.d(TAG, "createUnityStartRunable, run, hasFocus: " + hasFocus);
                            // Clears the processing flag before the focus test, so focus changes
                            // are seen again even when no relaunch happens.
                            mIsFocusProcessing = false;
                            if (hasFocus) {
                                // With focus held, the choice is binary: restart allowed leads to
                                // relaunch, and restart refused ends the process. Without focus,
                                // the runnable does nothing more and waits for the next focus gain
                                // to post it again.
                                boolean canRestart = Utile.canRestart(MobaGameMainActivity.this);
                                Log.d(TAG, "createUnityStartRunable, run, canRestart: " + canRestart);
                                if (canRestart) {
                                    if (CheckNeedReExtractResources()) {
                                        Log.d(TAG, "createUnityStartRunable, run, CheckNeedReExtractResources...");
                                        return;
                                    }
                                    finishAndRemoveNoAvailableTask();
                                    if (mNeedShowSplash) {
                                        // 跳转游戏运行界面
                                        SendTag2ActivityWithIntent(MobaGameMainActivity.this, 400, MobaGameSplashActivity.class, getIntent());
                                    } else {
                                        AndroidUtile.SetShowLogoSplash(true);
                                        // 跳转游戏运行界面
                                        SendTag2ActivityWithIntentSplash(MobaGameMainActivity.this, 400, MobaGameUnityActivity.class, getIntent());
                                    }
                                } else {
                                    killMe("createUnityStartRunable-hasFocus-canNotRestart");
                                }
                            } 
                        }
                    }
                };
            }
        } catch (Throwable e) {
            Log.e(TAG, "createUnityStartRunable, Throwable:" + e.toString());
            ShowErrorDialog(e.toString());
            SDKReportClient.SendError("createUnityStartRunable" + e.toString());
        }
    }

    @Override
    public void onStart() {
        // Returning here skips the super call as well as the logging.
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            super.onStart();
            if(Utile.isDebug()) {
                Log.d(TAG, "onStart");
            }
        } catch(Throwable e) {
            Log.e(TAG, "onStart, Throwable:" + e.toString());
            ShowErrorDialog(e.toString());
            SDKReportClient.SendError("onStart" + e.toString());
        }
    }

    @Override
    public void onResume() {
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            super.onResume();
            if (Utile.isDebug()) {
                Log.d(TAG, "onResume");
            }
            ChechBackGroundTransparent();

            // Resume forwards to both SDK managers, but pause below forwards to TurboSDKManager
            // only.
            TurboSDKManager.OnResume();
            GDTActionSDKManager.OnResume();

        } catch (Throwable e)
        {
            Log.e(TAG, "onResume, Throwable:" + e.toString());
            ShowErrorDialog(e.toString());
            SDKReportClient.SendError("onResume" + e.toString());
        }
    }

    @Override
    public void onPause() {
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            super.onPause();
            if (Utile.isDebug()) {
                Log.d(TAG, "onPause");
            }

            //支持Turbo
            TurboSDKManager.OnPause();

        } catch(Throwable e) {
            Log.e(TAG, "onPause, Throwable:" + e.toString());
            ShowErrorDialog(e.toString());
            SDKReportClient.SendError("onPause" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            super.onDestroy();
            if (Utile.isDebug()) {
                Log.d(TAG, "onDestroy");
            }
        } catch (Throwable e) {
            Log.e(TAG, "onDestroy, Throwable:" + e.toString());
            ShowErrorDialog(e.toString());
            SDKReportClient.SendError("onDestroy" + e.toString());
        }

    }

    /**
     * Focus gain is the trigger that runs the delayed relaunch. Each gain, when not extracting and
     * after startup made the handler and runnable, cancels any pending run and posts it again 500
     * ms later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            super.onWindowFocusChanged(hasFocus);
            Log.d(TAG, "onWindowFocusChanged, hasFocus: " + hasFocus + ", mIsFocusProcessing: " + mIsFocusProcessing);
            // While a run is pending, focus events are dropped before mHasFocus is stored. The
            // runnable then sees the focus value recorded when it was posted, unless onNewIntent
            // cleared the flag in between.
            if(mIsFocusProcessing) {
                return;
            }
            mHasFocus = hasFocus;
            // 获取到焦点时延迟执行启动检测
            if (hasFocus && !mNeedWaitExtrat) {
                // The theme and immersive flags are reapplied on every focus gain, because system
                // dialogs and window changes can show the bars again.
                ChechBackGroundTransparent();
                try {
                    if ((mkFocusTimeout != null) && (mUnityStartRunable != null)) {
                        Log.d(TAG, "onWindowFocusChanged, removeCallbacks, mHasFocus: " + mHasFocus);
                        mkFocusTimeout.removeCallbacks(mUnityStartRunable);
                        // Set before posting, so any focus change during the 500 ms delay is
                        // ignored until the runnable runs.
                        mIsFocusProcessing = true;
                        //延迟0.5秒执行
                        mkFocusTimeout.postDelayed(mUnityStartRunable, 500);
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "onWindowFocusChanged, removeCallbacks, Throwable: " + e.toString());
                }
            }

        } catch (Throwable e) {
            Log.e(TAG, "onWindowFocusChanged, Throwable:" + e.toString());
            if(Utile.isDebug())
            {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("onWindowFocusChanged" + e.toString());
        }
    }

    /**
     * Reapplies the fullscreen theme and forces the immersive system UI flags. It is called from
     * onCreate, onResume, onNewIntent and focus gain, and errors show the dialog only in debug
     * builds.
     */
    protected void ChechBackGroundTransparent() {
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            setTheme(mThemeStyle);
            dismissSystemBar(true);
        } catch (Throwable e) {
            Log.e(TAG, "ChechBackGroundTransparent, Throwable:" + e.toString());
            if(Utile.isDebug())
                ShowErrorDialog(e.toString());
            SDKReportClient.SendError("ChechBackGroundTransparent" + e.toString());
        }
    }

    /**
     * Applies the immersive flags from getSystemUiVisibility to the decor view. With forceSet
     * false, it writes only when the current flags differ; with forceSet true, it first resets
     * them to 0 and then always writes them.
     */
    private void dismissSystemBar(boolean forceSet) {
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            // The sticky immersive flag needs KitKat, so older versions return with no change.
            if (Utile.GetAndroidVersionCode() < Build.VERSION_CODES.KITKAT)
                return;
            Log.d(TAG, "dismissSystemBar, forceSet: " + forceSet);
            // Writing 0 first makes the later write a real change, so the system reapplies the
            // hidden bars even when the flags already match.
            if (forceSet)
            {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }

            //全屏，不显示NavigationBar
            int nCurrentVisibility = getWindow().getDecorView().getSystemUiVisibility();
            int nSystemUiVisibility = getSystemUiVisibility();

            if (nSystemUiVisibility == nCurrentVisibility && !forceSet)
            {
                return;
            }
            else
            {
                getWindow().getDecorView().setSystemUiVisibility(nSystemUiVisibility);
            }
        } catch (Throwable e) {
            Log.e(TAG, "dismissSystemBar, Throwable:" + e.toString());
            if(Utile.isDebug())
                ShowErrorDialog(e.toString());
            SDKReportClient.SendError("dismissSystemBar" + e.toString());
        }
    }

    /**
     * Combines layout-stable, fullscreen layout, hidden navigation, hidden status bar and sticky
     * immersive flags. The bars reappear only briefly on a swipe and then hide again.
     */
    private int getSystemUiVisibility()
    {
        return   View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Handles notification tags from the push range. 30001 creates a notification from all the
     * intent's extras, 30002 removes the one named by the "PushName" extra, and 30003 removes them
     * all. Other values in the range do nothing, and each branch swallows its own errors.
     */
    protected void PushNoticationProcess(Intent intent) {
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            int tag = Utile.GetBuddleTag(intent);
            if (tag == 30001) {
                if(Utile.isDebug()) {
                    Log.d(TAG, "PushNoticationProcess, MobaGameActivityTags.MAIN_ALIVE_PUSH");
                }
                try
                {
                    Bundle bundle = intent.getExtras();
                    if(bundle == null)
                    {
                        if(Utile.isDebug())
                        {
                            Log.w(TAG, "PushNoticationProcess, MobaGameActivityTags.MAIN_ALIVE_PUSH, Bundle is null");
                        }
                        return;
                    }
                    // Every extra is turned into a string, including the tag extra itself. Null
                    // values are skipped, and a key whose read throws is dropped while the rest
                    // still go through.
                    HashMap<String, String> metaData = new HashMap<String,String>();
                    for(String key : bundle.keySet()){
                        try {
                            Object object = bundle.get(key);
                            if(object != null) {
                                metaData.put(key, object.toString());
                            }
                        } catch (Throwable e) {
                            if(Utile.isDebug()) {
                                Log.e(TAG, "PushNoticationProcess, MobaGameActivityTags.MAIN_ALIVE_PUSH, metaData, Throwable: " + e.toString());
                            }
                        }
	                }
                    PushNotification.getInstance().createPushNotifacation(metaData);
                } catch (Throwable e) {
                    if(Utile.isDebug())
                    {
                        Log.e(TAG, "PushNoticationProcess, MobaGameActivityTags.MAIN_ALIVE_PUSH, error: " + e.toString());
                    }
                }
            } else if (tag == 30002) {
                if(Utile.isDebug()) {
                    Log.d(TAG, "PushNoticationProcess, MobaGameActivityTags.MAIN_ALIVE_PUSH_REMOVE");
                }
                try
                {
                    Bundle bundle = intent.getExtras();
                    if(bundle == null)
                    {
                        if(Utile.isDebug())
                        {
                            Log.w(TAG, "PushNoticationProcess, MobaGameActivityTags.MAIN_ALIVE_PUSH_REMOVE, Bundle is null");
                        }
                        return;
                    }
                    // A missing "PushName" extra gives null, which is passed on as the id to
                    // remove.
                    String removeId = bundle.getString("PushName");
                    PushNotification.getInstance().removePushNotifacation(removeId);
                } catch (Throwable e) {
                    if(Utile.isDebug())
                    {
                        Log.e(TAG, "PushNoticationProcess, MobaGameActivityTags.MAIN_ALIVE_PUSH_REMOVE, Throwable: " + e.toString());
                    }
                }
            } else if (tag == 30003) {
                if(Utile.isDebug()) {
                    Log.d(TAG, "PushNoticationProcess, MobaGameActivityTags.MAIN_ALIVE_PUSH_REMOVE_ALL");
                }
                try
                {
                    PushNotification.getInstance().removeAllNotifacation();
                } catch (Throwable e) {
                    if(Utile.isDebug())
                    {
                        Log.e(TAG, "PushNoticationProcess, MobaGameActivityTags.MAIN_ALIVE_PUSH_REMOVE_ALL, Throwable: " + e.toString());
                    }
                }
            }
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Log.e(TAG, "PushNoticationProcess exception:" + e.toString());
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("PushNoticationProcess" + e.toString());
        }
    }

    /**
     * Reports the kill, runs Utile.onExit, neutralizes the tag, cancels the pending relaunch,
     * finishes the activity and then kills its own process. If the app is already marked crashed,
     * it only logs.
     */
    protected void killMe(String extraInfo) {

        Log.d(TAG, "killMe, info: " + ((extraInfo != null) ? extraInfo : ""));
        if(true == m_bIsApplicationCrashed)
        {
            return;
        }

        HashMap<String, String> stackMap = new HashMap<>();
        stackMap.put("className", MobaGameMainActivity.class.toString());
        stackMap.put("methodName", "killMe");
        stackMap.put("rank", "className,methodName");
        SDKReportClient.MUFSend("Java", stackMap);

        try {
            Utile.onExit(this);

            Intent intent = getIntent();
            if((intent != null)) {
                // Overwrites the tag extra with -1 on the current intent, so a later read of this
                // intent's tag no longer sees the kill value.
                intent.putExtra("__ACTIVITY_TAG_", -1);
            }

            if((null != mkFocusTimeout) && (null != mUnityStartRunable)) {
                Log.d(TAG, "killMe: removeCallbacks");
                mkFocusTimeout.removeCallbacks(mUnityStartRunable);
            }

            mUnityStartRunable = null;
            finish();
            try {
                // Killing our own pid comes after finish(), so the finish request is issued before
                // the process goes away.
                android.os.Process.killProcess(android.os.Process.myPid());

            } catch (Throwable e) {
                Log.e(TAG, "killMe, killProcess, Throwable: " + e.toString());
            }
        } catch (Throwable e) {
            Log.e(TAG, "killMe, Throwable:" + e.toString());
            if(Utile.isDebug()) {
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("killMe" + e.toString());
        }
    }

    /**
     * Finishes every app task of this package except the last one in getAppTasks' list. For
     * example, with 3 matching tasks, indices 0 and 1 are finished and index 2 is kept; with 1 or
     * none, nothing is removed.
     */
    protected void finishAndRemoveNoAvailableTask() {
        if(true == m_bIsApplicationCrashed)
            return;

        try {
            // ActivityManager.getAppTasks and AppTask.finishAndRemoveTask need Lollipop, so
            // earlier versions skip the cleanup.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return;
            try {
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
                List<ActivityManager.AppTask> myAppTask = null;
                for (ActivityManager.AppTask appTask : appTasks) {
                    // Only tasks whose original activity belongs to this package are counted. A
                    // task with no original activity is skipped.
                    if((appTask.getTaskInfo().origActivity != null) && (appTask.getTaskInfo().origActivity.getPackageName().equals(this.getPackageName()))) {
                        if(myAppTask == null) {
                            myAppTask = new ArrayList<>();
                        }
                        myAppTask.add(appTask);
                    }
                }
                if(myAppTask != null){
                    // The bound is size minus one, so the final entry survives. A failure on one
                    // task is logged and the loop goes on with the next.
                    for (int i = 0; i < (myAppTask.size() - 1); i++) {
                        try {
                            myAppTask.get(i).finishAndRemoveTask();
                        } catch (Throwable e) {
                            if(Utile.isDebug()) {
                                Log.e(TAG, "finishAndRemoveNoAvailableTask, finishAndRemoveTask, Throwable: " + e.toString());
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                if(Utile.isDebug()) {
                    Log.e(TAG, "finishAndRemoveNoAvailableTask, Throwable: " + e.toString());
                }
            }
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Log.e(TAG, "finishAndRemoveNoAvailableTask exception:" + e.toString());
                ShowErrorDialog(e.toString());
            }
            SDKReportClient.SendError("finishAndRemoveNoAvailableTask" + e.toString());
        }
    }

    /**
     * Copies launch data from the current intent into shared state: the data URI into
     * mDeepLinkUrl, the notification-click name, and all extras as a JSON object of strings. A
     * null intent leaves everything unchanged, and an intent with no URI keeps the previous deep
     * link.
     */
    private void ParseDeeplink() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                SetDeepLinkUrl(uri.toString());
            }

            Bundle bundle = intent.getBundleExtra("NotificationClickReceiver-bundle");
            if (bundle != null) {
                String click = bundle.getString("name", "");
                if (Utile.isDebug()) {
                    Utile.LogDebug("NotificationClickReceiver", TAG + ", ParseDeeplink, hasExtra: " + click);
                }
                PushNotification.getInstance().setLaunchNotification(click);
            }

            // Starts empty, so an intent with no extras, or a JSON error, still overwrites the
            // launch extras with an empty string.
            Bundle extras = intent.getExtras();
            String extraData = "";
            if(extras != null) {
                Set<String> keys = extras.keySet();
                if(keys.size() > 0) {
                    Map<String, String> prams = new HashMap<>();
                    for (String key : keys) {
                        if(Utile.isDebug()) {
                            Log.d(TAG, "ParseDeeplink, extras, key: " + key + ", value: " + extras.get(key));
                        }
                        try {
                            // An extra whose value is null throws on toString inside this try, so
                            // that key is left out and the others are kept.
                            prams.put(key, extras.get(key).toString());
                        } catch (Throwable e) {
                            if(Utile.isDebug()) {
                                Utile.LogError(TAG, "ParseDeeplink, extras, Throwable: " + e.toString());
                            }
                        }
                    }
                    try {
                        extraData = new JSONObject(prams).toString();
                    } catch (Throwable e) {
                        if(Utile.isDebug()) {
                            Utile.LogError(TAG, "ParseDeeplink, extras, JSONObject, Throwable: " + e.toString());
                        }
                    }
                }
            }
            PushNotification.getInstance().setLaunchExtras(extraData);
        }
    }

    public static String GetDeepLinkUrl() {
        return mDeepLinkUrl;
    }

    /**
     * Assigns null as well, which clears the stored deep link; only the log line is skipped for
     * null.
     */
    public static void SetDeepLinkUrl(String url) {
        if(url != null) {
            Utile.LogDebug("AdjustHelper", TAG + ", SetDeepLinkUrl: " + url);
        }
        mDeepLinkUrl = url;
    }

    /**
     * The same launch with no source intent, so no deep link or notification bundle is carried
     * over.
     */
    public static void SendTag2Activity(Activity context, int tag, Class<?> className) {
        SendTag2ActivityWithIntent(context, tag, className, null);
    }

    /**
     * Starts the target activity with the tag in the "__ACTIVITY_TAG_" extra. From the source
     * intent it moves the data URI into the "__DEEP_LINK_TAG_" extra and records any
     * notification-click name. Errors are swallowed and logged only in debug builds.
     */
    public static void SendTag2ActivityWithIntent(Activity context, int tag, Class<?> className, Intent intent) {
        try {
            Log.d("StartActivity:", className.getName());
            // Tags 6000 and 600 start nothing. They finish the Unity activity's task affinity and
            // then this activity's, through the static references, and return.
            if(tag == 6000 || tag == 600) {
                Log.d("FinishActivity:", "UNITY_KILL");
                MobaGameUnityActivity.mStaticActivity.finishAffinity();
                mStaticActivity.finishAffinity();
                return;
            }

            Intent myintent = new Intent(context, className);
            myintent.putExtra("__ACTIVITY_TAG_", tag);
            if (intent != null) {
                Uri uri = intent.getData();
                // Clears the URI on the caller's intent while moving it, so the same deep link is
                // not forwarded again by a later launch from that intent.
                intent.setData(null);
                if (uri != null) {
                    myintent.putExtra("__DEEP_LINK_TAG_", uri.toString());
                }

                Bundle bundle = intent.getBundleExtra("NotificationClickReceiver-bundle");
                if (bundle != null) {
                    String click = bundle.getString("name", "");
                    if (Utile.isDebug()) {
                        Utile.LogDebug("NotificationClickReceiver", "SendTag2ActivityWithIntent, hasExtra: " + click);
                    }
                    PushNotification.getInstance().setLaunchNotification(click);
                }
            }
            // The splash target is matched by class name. It is brought to front without animation
            // through startActivityIfNeeded, while other targets get a new-task, single-top start.
            if (className.getName().contains("MobaGameSplashActivity")) {
                myintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                myintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivityIfNeeded(myintent,0);
            }
            else {
                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(myintent);
            }
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Utile.LogError("SendTag2ActivityWithIntent, Throwable: " + e.toString());
            }
        }
    }

    /**
     * Differs from SendTag2ActivityWithIntent in three ways: it adds the "__SHOW_SPLASH_TAG"
     * extra, it has no kill-tag branch, and it starts non-splash targets with single-top only,
     * without the new-task flag.
     */
    public static  void SendTag2ActivityWithIntentSplash(Activity context, int tag, Class<?> className, Intent intent) {
        try {
            Log.d("StartActivitySplash:", className.getName());

            Intent myintent = new Intent(context,className);
            myintent.putExtra("__ACTIVITY_TAG_",tag);
            myintent.putExtra("__SHOW_SPLASH_TAG","SHOW_SPLASH");
            if(intent != null) {
                Uri uri = intent.getData();
                intent.setData(null);
                if(uri != null) {
                    myintent.putExtra("__DEEP_LINK_TAG_", uri.toString());
                }

                Bundle bundle = intent.getBundleExtra("NotificationClickReceiver-bundle");
                if (bundle != null) {
                    String click = bundle.getString("name", "");
                    if (Utile.isDebug()) {
                        Utile.LogDebug("NotificationClickReceiver", "SendTag2ActivityWithIntent, hasExtra: " + click);
                    }
                    PushNotification.getInstance().setLaunchNotification(click);
                }
            }
            if(className.getName().contains("MobaGameSplashActivity")){
                myintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                myintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivityIfNeeded(myintent,0);
            }
            else {
                myintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(myintent);
            }
        } catch (Throwable e) {
            if(Utile.isDebug()) {
                Utile.LogError("SendTag2ActivityWithIntent, Throwable: " + e.toString());
            }
        }
    }

    /**打印正在运行的进程信息，始终返回false
     */
    public static boolean isServiceRunning(Context ctx) {
        // Lists running processes only for the log. A null list, which getRunningAppProcesses can
        // return, is logged and the method still returns false.
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList == null) {
            Log.d(TAG,"processInfoList is null!");
        } else {

            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {

                Log.d(TAG,"processName:"+processInfo.processName+","+processInfo.importance+","+processInfo.pid);

                if (processInfo.processName.contains("UnityKillsMe")) {
                    Log.d(TAG,"UnityKillsMe is running!");
                }
            }

        }
        return false;
    }

    /**
     * A process-wide static flag, so its value is shared by every instance of this activity.
     */
    public static void SetRunningSplashValue(boolean isRunning) {
        mRunningSplash = isRunning;
    }

    public static boolean GetRunningSplashValue() {
        return mRunningSplash;
    }
}
