// Stand-in for the Facebook SDK 4.x Sharer (its Result type).
package com.facebook.share;

public interface Sharer {

    /**
     * No post id here, unlike the SDK's getPostId.
     */
    final class Result {
    }
}
