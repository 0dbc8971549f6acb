// Stand-in for the Facebook SDK's Sharer and its Result.
package com.facebook.share;

public interface Sharer {

    final class Result {
        private Result() {
        }

        /** No post is ever made, so there is no post id. */
        public String getPostId() {
            return null;
        }
    }
}
