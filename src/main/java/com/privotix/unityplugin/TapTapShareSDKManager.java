/*
 * Shares a title, text and one optional image to an app through a share builder. Init stores the
 * Context used later both for the file URI and as the Activity that starts the share, so Init must
 * come first and must receive an Activity. The image path becomes a content URI on API 24+ and a
 * file URI below that. Only result code 0 is reported to the Unity object "SDKSocialShare".
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.taptapshare.TapTapShareBuilder;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TapTapShareSDKManager {
    static final String TAG = "TapTapShareSDKManager";
    /**
     * Cast to Activity in ShareTapTapImage, so it must hold an Activity, not just any Context.
     */
    private static Context mContext;
    public static void Init(Context context){
        mContext = context;
    }
    public static void ShareTapTapImage(String title,String contents,String appid,String path){
        String result="";
        try {
            ArrayList<Uri> imageList=new ArrayList<>();
            // getUriFromFile returns null for a missing file, which leaves the list empty.
            Uri imageUri = getUriFromFile(mContext,new File(path));
            if (imageUri != null) imageList.add(imageUri);
            // Hashtag ids and group label are sent as empty strings; the image list is empty when
            // the file was missing.
            int code = new TapTapShareBuilder()
                    .addTitle(title)
                    .addContents(contents)
                    .addHashtagIds("")
                    .addAppId(appid)
                    .addGroupLabelId("")
                    .addFooterImageUrls(imageList)
                    .build()
                    .share((Activity) mContext);
            Log.e(TAG,"SDKSsocialShare"+code);
            // Only code 0 reaches Unity; any other code is only logged.
            switch (code){
                case 0:
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("resultCode", code);
                    try {
                        // Yields {"resultCode":0}; if building it fails, result stays "" and is
                        // still sent.
                        result=new JSONObject(hashMap).toString();
                    } catch (Throwable e) {

                    }
                    Log.e(TAG,"SDKSsocialShare");
                    UnityPlayer.UnitySendMessage("SDKSocialShare","OnTapTapShareResult", result);
                    break;
            }

        } catch (Exception e) {
            Log.e(TAG, "ShareErro", e);
        }
    }
    /**
     * Returns null when file is null or does not exist.
     */
    public static Uri getUriFromFile(Context context, File file) {
        Uri fileUri = null;
        if (file != null && file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the current activity's package name plus ".fileprovider" and
                // must match a provider declared in the manifest; the package comes from
                // UnityPlayer.currentActivity, not from context.
                fileUri = FileProvider.getUriForFile(context,UnityPlayer.currentActivity.getPackageName() +".fileprovider",file);
                Log.e(TAG,fileUri.toString());
            } else {
                fileUri = Uri.fromFile(file);
            }

        }
        return fileUri;
    }
}
