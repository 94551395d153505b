// Stand-in for the Unity engine's UnityPlayerActivity (the engine is not rebuilt here): sets
// UnityPlayer.currentActivity and shows a plain placeholder where the engine would draw.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;

        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(0xff202020);
        TextView label = new TextView(this);
        label.setText("Unity player (stand-in)");
        label.setTextColor(Color.WHITE);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);
    }
}
