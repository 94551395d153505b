// Stand-in for the TapTap share SDK's TapTapShareBuilder (not served by any registry here): only the
// builder calls this project makes. share(Activity) returns 0 when the share can go out (title, app id
// and an image Uri present) and otherwise the code naming what is missing; the last share is kept.
package com.taptapshare;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;

public class TapTapShareBuilder {
    public static final int SHARE_OK = 0;
    public static final int ERROR_NO_TITLE = 1;
    public static final int ERROR_NO_APP_ID = 2;
    public static final int ERROR_NO_IMAGE = 3;
    public static final int ERROR_NO_ACTIVITY = 4;

    public static Share LastShare;

    private String title;
    private String contents;
    private String hashtagIds;
    private String appId;
    private String groupLabelId;
    private ArrayList<Uri> footerImageUrls;

    public TapTapShareBuilder addTitle(String title) {
        this.title = title;
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        this.contents = contents;
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        this.hashtagIds = hashtagIds;
        return this;
    }

    public TapTapShareBuilder addAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        this.groupLabelId = groupLabelId;
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> footerImageUrls) {
        this.footerImageUrls = footerImageUrls;
        return this;
    }

    public Share build() {
        return new Share(this);
    }

    public static class Share {
        public final String title;
        public final String contents;
        public final String hashtagIds;
        public final String appId;
        public final String groupLabelId;
        public final ArrayList<Uri> footerImageUrls;
        public Activity activity;
        public int resultCode = -1;

        Share(TapTapShareBuilder builder) {
            title = builder.title;
            contents = builder.contents;
            hashtagIds = builder.hashtagIds;
            appId = builder.appId;
            groupLabelId = builder.groupLabelId;
            footerImageUrls = builder.footerImageUrls;
        }

        public int share(Activity activity) {
            this.activity = activity;
            if (title == null || title.isEmpty()) {
                resultCode = ERROR_NO_TITLE;
            } else if (appId == null || appId.isEmpty()) {
                resultCode = ERROR_NO_APP_ID;
            } else if (!hasImage()) {
                resultCode = ERROR_NO_IMAGE;
            } else if (activity == null) {
                resultCode = ERROR_NO_ACTIVITY;
            } else {
                resultCode = SHARE_OK;
            }
            LastShare = this;
            return resultCode;
        }

        private boolean hasImage() {
            if (footerImageUrls != null) {
                for (Uri uri : footerImageUrls) {
                    if (uri != null) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
