/*
 * Gates entry to the main activity on the privacy agreement, with an optional runtime permission
 * step. onCreate calls ShowPrivace, which goes straight to MobaGameMainActivityWithExtractor when
 * the "showPrivace" preference holds any non-empty value. Otherwise it shows the QuickSDK privacy
 * dialog, where accepting stores "1" and continues and declining ends the process.
 * ClearPrivacyState empties the stored value so the dialog shows again next time. CheckPermission
 * continues to the main activity only after its request succeeds.
 */
package com.privotix.unityplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.weltara.sdk.permission.Permission;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Sdk;

import java.util.Arrays;

public class MobaGameQuickStartActivity extends Activity {

    /**
     * Set in onCreate. ShowPrivace passes it to the SDK as the host activity, and
     * ClearPrivacyState checks it before writing.
     */
    public static MobaGameQuickStartActivity mStaticActivity=null;
    public static String TAG="MobaGameQuickStartActivity";
    /**
     * Assigned by ShowPrivace and null until then, which ClearPrivacyState guards against.
     */
    SharedPreferences mSharedPreferences = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mStaticActivity = this;

        ShowPrivace();
    }

    public void StartMainActivity()
    {
        startActivity(new Intent(this, MobaGameMainActivityWithExtractor.class));
        // Finishing removes this activity, so pressing back from the main activity does not return
        // here.
        finish();
    }

    public void ShowPrivace()
    {
        mSharedPreferences = this.getSharedPreferences("quickgame", Context.MODE_PRIVATE);
        String showPrivace = mSharedPreferences.getString("showPrivace", "");

        Log.d("QuickSplashActivity", "showPrivace:"+showPrivace);

        // Any non-empty value counts as accepted, not only "1".
        if(!showPrivace.equals("")){
            StartMainActivity();
        } else {
            // The SDK dialog is shown from the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    //显示隐私声明
                    Sdk.getInstance().showPrivace(MobaGameQuickStartActivity.mStaticActivity, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... args) {
                            Log.d("QuickSplashActivity", "showPrivace.Success");
                            //隐私声明已阅读，将标示存入sharedPreferences
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putString("showPrivace", "1");
                            // apply writes to disk asynchronously, but the in-memory value changes
                            // at once, so later reads in this process see "1".
                            editor.apply();

                            StartMainActivity();
                        }
                        @Override
                        public void onFailed(Object... args) {
                            Log.d("QuickSplashActivity", "showPrivace.Failed");
                            //杀掉进程
                            MobaGameQuickStartActivity.this.finish();
                            try {
                                // Ends the whole app after a refusal, not just this activity.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } catch (Exception e) {
                                Log.e("QuickSplashActivity", "killMe, killProcess, Throwable: " + e.toString());
                            }
                        }
                    });
                }
            });
        }
    }

    //清除隐私协议状态
    public void  ClearPrivacyState()
    {
        try {
            if(mStaticActivity!=null && mSharedPreferences != null) {

                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // Writing the same value as the getString default above makes the next ShowPrivace
                // show the dialog again.
                editor.putString("showPrivace", "");
                editor.apply();
                Log.e(TAG,"ClearPrivacyState");
            }
        }catch (Exception e)
        {
            Log.e(TAG,"ClearPrivacyStateError:"+e);
        }
    }


    //检查权限
    public void CheckPermission()
    {
        AndroidUtile.SetDebug(true);

        //动态权限集合
        String dangerousPermissions = "";

        dangerousPermissions += Manifest.permission.READ_EXTERNAL_STORAGE + ";";
        dangerousPermissions += Manifest.permission.WRITE_EXTERNAL_STORAGE + ";";
        dangerousPermissions += Manifest.permission.POST_NOTIFICATIONS + ";";
        dangerousPermissions += Manifest.permission.WRITE_CALENDAR + ";";
        dangerousPermissions += Manifest.permission.READ_CALENDAR + ";";
        dangerousPermissions += Manifest.permission.ACCESS_COARSE_LOCATION + ";";
        dangerousPermissions += Manifest.permission.ACCESS_FINE_LOCATION + ";";
        // Entries are joined by ";" with no trailing separator, e.g.
        // "android.permission.READ_EXTERNAL_STORAGE;...;android.permission.CAMERA".
        dangerousPermissions += Manifest.permission.CAMERA;

        Log.e(TAG, "Permission:" + dangerousPermissions);
        Permission.getInstance().requestUserPermissions(MobaGameQuickStartActivity.this, dangerousPermissions,
            //处理权限授予请求回调
            new Permission.RequestCallback() {
                @Override
                public void onSuccess(String authorized) {
                    Log.e(TAG, "PermissionSuccess:"+authorized);
                    // Only this path moves on. onFailed and the rationale callback just log, so
                    // the user stays on this activity.
                    StartMainActivity();
                }
                @Override
                public void onFailed(String denied) {
                    Log.e(TAG, "PermissionFailed:"+denied);
                }
                @Override
                public void onShowRequestPermissionRationale(String denied){
                    Log.d(TAG, "PermissionRationale:"+denied);
                }
            });
    }

    //将权限请求结果转交给Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult:"+ Arrays.toString(permissions)+","+ Arrays.toString(grantResults));
        // Forwarded so that Permission receives the outcome of the requests it made through this
        // activity.
        Permission.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

}
