// Stand-in for the Facebook SDK 4.x ShareModel.
package com.facebook.share.model;

import android.os.Parcelable;

public interface ShareModel extends Parcelable {
}
