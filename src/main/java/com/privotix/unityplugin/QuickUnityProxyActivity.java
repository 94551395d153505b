package com.privotix.unityplugin;

import android.app.Activity;

// The activity the channel's Unity proxy runs in; QuickSdkManager extends it.
public class QuickUnityProxyActivity extends Activity {
}
