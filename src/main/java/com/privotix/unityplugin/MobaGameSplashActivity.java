/*
 * Shows up to two fading splash overlays at launch and then hands off to the Unity activity. It
 * skips the overlays when a flag held by MobaGameMainActivity says they already ran. onCreate
 * picks the path and timers schedule the hand-off. Both overlay methods stack a layout over the
 * content and chain fade-in into fade-out through an AnimationListener, hiding the view at the
 * end. A SharedPreferences flag makes the first fade-out on an install the long one, and on
 * Android P and later the window is made full screen and cut-out aware.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.weltara.sdk.Utile;
import com.ss.android.ugc.bytex.pthread.base.proxy.PthreadTimer;

import java.util.TimerTask;

public class MobaGameSplashActivity extends Activity implements Animation.AnimationListener {

    private static final String TAG = "MobaGameSplashActivity";
    private static boolean DEBUG = true;

    /**
     * Set in onCreate and read by the timer tasks, which post back through it and pass it as the
     * launching context.
     */
    private static MobaGameSplashActivity mStaticActivity = null;

    private Animation mAnimationFadeIn = null;
    private Animation mAnimationFadeOut = null;
    private Animation mNextAnimationFadeIn = null;
    private Animation mNextAnimationFadeOut = null;

    /**
     * Each overlay field is set to null after its fade-out ends, so any later end callback for
     * that overlay returns early.
     */
    private View mViewSlpash = null;
    private View mNextViewSlpash = null;

    SharedPreferences mSharedPreferences = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStaticActivity = this;
        Log.d(TAG, "onCreate MobaGameSplashActivity");

        boolean unityIsRunning = MobaGameMainActivity.GetRunningSplashValue();//判断是否是unity侧退出再次进入，如果是直接进入UnityActivity，如果不是，显示闪屏页面
        Log.d(TAG, "unityIsRunning:" + unityIsRunning);
        if (unityIsRunning) {
            /**
             * 闪屏已运行过，直接跳转到unity的画面
             */
            StartUnityActivity(10);
        } else {
            // Both overlays are switched by boolean resources. With show_splash false and
            // show_next_splash true, only the second overlay appears, at 1500 ms.
            boolean first_show = getResources().getBoolean(R.bool.show_splash);
            if (first_show)
                ShowSplashScreen();
            /**
             * 1500ms后显示第二个闪屏页面
             *
             */
            if (getResources().getBoolean(R.bool.show_next_splash)) {
                PthreadTimer pthreadTimer = new PthreadTimer("MobaGameSplashActivity");
                // With both overlays on, the first appears at 0 ms and the second at 1500 ms.
                // StartUnityActivity is only scheduled inside this callback, so the hand-off lands
                // near 3000 ms rather than 1500 ms.
                pthreadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer callback is moved onto the UI thread because
                        // ShowNextSplashScreen adds and animates views.
                        mStaticActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowNextSplashScreen();
                                StartUnityActivity(1500);
                            }
                        });
                    }
                }, 1500);
            } else {
                StartUnityActivity(1500);
            }
        }
        /**
         * 标记闪屏已运行，再次进入时跳过闪屏页面
         */
        MobaGameMainActivity.SetRunningSplashValue(true);
        /**
         * 全屏显示，适配刘海屏
         */
        setFullScreenWindowsAndroidP(this);
        if (Utile.isDebug())
            Utile.LogDebug(TAG, "onCreate, end");
    }

    /**
     * 延迟启动UnityActivity并结束当前页面
     *
     * @param delayMillis 延迟毫秒数
     */
    void StartUnityActivity(int delayMillis) {
        // Each call creates its own timer. After delayMillis the task opens MobaGameUnityActivity
        // through MobaGameMainActivity.SendTag2ActivityWithIntent, forwarding this activity's
        // launch intent, and then finishes this activity. Unlike the task in onCreate, it does not
        // go through runOnUiThread.
        PthreadTimer pthreadTimer = new PthreadTimer("MobaGameSplashActivity");
        pthreadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MobaGameMainActivity.SendTag2ActivityWithIntent(mStaticActivity, 400, MobaGameUnityActivity.class, getIntent());
                finish();
            }
        }, delayMillis);
    }

    /**
     * 显示闪屏页面的动画
     */
    void ShowSplashScreen() {
        if (Utile.isDebug())
            Log.d(TAG, "ShowSplashScreen");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;// 在顶端
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The overlay is added on top of the current content at its own wrapped size, pinned to
        // the top edge and centred horizontally.
        addContentView(getLayoutInflater().inflate(R.layout.splash_screen, null), layoutParams);
        // If a previous overlay view is still held, its focus and running animation are cleared
        // before the field is replaced.
        if (mViewSlpash != null) {
            mViewSlpash.clearFocus();
            mViewSlpash.clearAnimation();
        }
        mViewSlpash = findViewById(R.id.my_relative_layout_id);
        mViewSlpash.setAlpha(1.0f);

        /**
         * 首次显示时使用较长的淡出动画，并记录在SharedPreferences文件中
         */
        mAnimationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        mSharedPreferences = getSharedPreferences("loading_animation", Activity.MODE_PRIVATE);
        Log.d(TAG, "mSharedPreferences.__is_first__" + mSharedPreferences.getInt("__is_first__", 0));
        // A stored __is_first__ of 0, which is also the default when the key is absent, means no
        // splash has faded on this install; that run gets fade_out_long and stores 1. apply()
        // updates the in-memory value at once, so a second overlay in the same launch already
        // reads 1.
        if (mSharedPreferences.getInt("__is_first__", 0) != 0) {
            mAnimationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        } else {
            mAnimationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_long);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("__is_first__", 1);
            editor.apply();
        }
        mViewSlpash.startAnimation(mAnimationFadeIn);
        // The listeners are attached after startAnimation, but the animation begins only when the
        // view is next drawn. The fade-in end therefore still reaches onAnimationEnd, which starts
        // the fade-out.
        mAnimationFadeIn.setAnimationListener(this);
        mAnimationFadeOut.setAnimationListener(this);
        mViewSlpash.bringToFront();
    }

    /**
     * 显示第二个闪屏页面的动画
     */
    void ShowNextSplashScreen() {
        if (Utile.isDebug())
            Log.d(TAG, "ShowSplashScreen Child");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;// 在顶端
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addContentView(getLayoutInflater().inflate(R.layout.splash_next_screen, null), layoutParams);
        mNextViewSlpash = findViewById(R.id.my_next_relative_layout_id);
        mNextViewSlpash.setAlpha(1.0f);

        mNextAnimationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        // On a fresh install with both overlays enabled, ShowSplashScreen has already stored 1, so
        // this overlay gets the short fade_out. With show_splash off, this overlay is the one that
        // gets fade_out_long and stores the flag.
        mSharedPreferences = getSharedPreferences("loading_animation", Activity.MODE_PRIVATE);
        if (mSharedPreferences.getInt("__is_first__", 0) != 0) {
            mNextAnimationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        } else {
            mNextAnimationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_long);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("__is_first__", 1);
            editor.apply();
        }
        mNextViewSlpash.startAnimation(mNextAnimationFadeIn);
        // A separate listener is needed because the activity's own onAnimationEnd only compares
        // against the first overlay's animations and would ignore these.
        Animation.AnimationListener extraAnimationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (Utile.isDebug())
                    Log.d(TAG, "extraAnimationListener:" + animation.toString());
                if (null == mNextViewSlpash)
                    return;
                if (animation == mNextAnimationFadeIn) {
                    mNextViewSlpash.startAnimation(mNextAnimationFadeOut);
                } else if (animation == mNextAnimationFadeOut) {
                    mNextViewSlpash.setVisibility(View.INVISIBLE);
                    mNextViewSlpash = null;
                }
            }
        };
        mNextAnimationFadeIn.setAnimationListener(extraAnimationListener);
        mNextAnimationFadeOut.setAnimationListener(extraAnimationListener);
        mNextViewSlpash.bringToFront();
    }

    /**
     * 全屏显示，适配P 刘海屏
     *
     * @param activity
     */
    public static void setFullScreenWindowsAndroidP(Activity activity) {
        // Below API 28 the method does nothing. On 28 and later it lets content draw into a
        // display cut-out along the short edges and hides the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Window window = activity.getWindow();

                // 设置刘海区域显示区域
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(layoutParams);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
                // 设置全屏
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // 设置半透明导航栏
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            } catch (Exception e) {
                // DEBUG is a static field set to true, so failures here are logged and swallowed,
                // and the activity continues without full-screen mode.
                if (DEBUG) {
                    Log.e(TAG, "setFullScreenWindowsAndroidP, Exception : " + e.toString());
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (Utile.isDebug())
            Log.d(TAG, "onAnimationEnd:" + animation.toString());
        // Drives only the first overlay: the end of fade-in starts fade-out on the same view, and
        // the end of fade-out hides the view.
        if (null == mViewSlpash)
            return;
        if (animation == mAnimationFadeIn) {
            mViewSlpash.startAnimation(mAnimationFadeOut);
        } else if (animation == mAnimationFadeOut) {
            mViewSlpash.setVisibility(View.INVISIBLE);
            mViewSlpash = null;
        }
    }

}
