/*
 * Bridges the worker thread of Z7Extractor.StartExtract to the activity: the worker sends
 * messages, and handleMessage runs on the looper given here, so the activity's Set methods run on
 * that looper's thread, not the worker's.
 */
package com.privotix.unityplugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Turns Z7Extractor's messages into calls on the extracting activity, on the given looper.
 */
public class ExtractProgressHandler extends Handler {
    private final MobaGameMainActivityWithExtractor mActivity;

    public ExtractProgressHandler(Looper looper, MobaGameMainActivityWithExtractor activity) {
        super(looper);
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case Z7Extractor.MSG_TOTAL:
                mActivity.SetExtractTotalCount(msg.arg1);
                break;
            case Z7Extractor.MSG_PROGRESS:
                // MSG_PROGRESS and MSG_ERROR carry their text in obj, and arg1 is read only for
                // MSG_TOTAL.
                mActivity.SetExtractorProgress((String) msg.obj);
                break;
            case Z7Extractor.MSG_FINISHED:
                mActivity.SetExtractorFinished();
                break;
            case Z7Extractor.MSG_ERROR:
                mActivity.SetExtractorError((String) msg.obj);
                break;
            // Unknown codes fall to Handler's default, which does nothing.
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
