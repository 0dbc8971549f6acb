// Stand-in for the Facebook SDK's ShareLinkContent and its Builder: a link to share.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only a link and its title, fewer fields than the Facebook SDK's ShareLinkContent carries.
 */
public final class ShareLinkContent {
    private final Uri mContentUrl;
    private final String mContentTitle;

    private ShareLinkContent(Uri contentUrl, String contentTitle) {
        mContentUrl = contentUrl;
        mContentTitle = contentTitle;
    }

    @Override
    public String toString() {
        return mContentTitle + " " + mContentUrl;
    }

    public static final class Builder {
        private Uri mContentUrl;
        private String mContentTitle;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(mContentUrl, mContentTitle);
        }
    }
}
