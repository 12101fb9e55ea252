// Stand-in for the Facebook SDK 4.x ShareApi: a share is reported as posted.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareOpenGraphContent;

public final class ShareApi {
    private final ShareOpenGraphContent shareContent;

    public ShareApi(ShareOpenGraphContent shareContent) {
        this.shareContent = shareContent;
    }

    public void share(FacebookCallback<Sharer.Result> callback) {
        callback.onSuccess(new Sharer.Result());
    }
}
