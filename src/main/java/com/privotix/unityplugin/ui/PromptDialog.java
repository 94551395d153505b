package com.privotix.unityplugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privotix.unityplugin.R;

/**
 * A one-button dialog with a coloured header on R.layout.layout_promptdialog. The setters return
 * the dialog so they can be chained before show().
 */
public class PromptDialog extends Dialog {
    public static final int DIALOG_TYPE_WARNING = 4;

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    private final View mDialogView;
    private final LinearLayout mTopLayout;
    private final ImageView mLogoIv;
    private final TextView mContentTv;
    private final Button mPositiveBtn;

    private boolean mIsShowAnim = false;

    public PromptDialog(Context context) {
        super(context, R.style.color_dialog);
        setContentView(R.layout.layout_promptdialog);
        mDialogView = findViewById(R.id.topLayout);
        mTopLayout = findViewById(R.id.llTop);
        mLogoIv = findViewById(R.id.logoIv);
        mContentTv = findViewById(R.id.tvContent);
        mPositiveBtn = findViewById(R.id.btnPositive);
    }

    /**
     * 4 (warning) sets the header colour, the icon and the button background. Other values leave
     * the look as it is.
     */
    public PromptDialog setDialogType(int type) {
        if (type != DIALOG_TYPE_WARNING) {
            return this;
        }
        mTopLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_type_warning, getContext().getTheme()));
        mLogoIv.setImageResource(R.mipmap.icon_warning);
        mPositiveBtn.setBackgroundResource(R.drawable.sel_btn_warning);
        return this;
    }

    /**
     * When true, the dialog scales and fades in each time it is shown.
     */
    public PromptDialog setAnimationEnable(boolean enable) {
        mIsShowAnim = enable;
        return this;
    }

    public PromptDialog setContentText(int resId) {
        mContentTv.setText(resId);
        return this;
    }

    /**
     * Sets the button's text; a click calls listener.onClick with this dialog.
     */
    public PromptDialog setPositiveListener(int textResId, final OnPositiveListener listener) {
        mPositiveBtn.setText(textResId);
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(PromptDialog.this);
            }
        });
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mIsShowAnim) {
            AnimationSet animation = new AnimationSet(true);
            animation.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
            animation.addAnimation(new AlphaAnimation(0f, 1f));
            animation.setDuration(300);
            mDialogView.startAnimation(animation);
        }
    }
}
