// Stand-in for the Facebook SDK 4.x ShareModelBuilder.
package com.facebook.share.model;

import android.os.Parcel;

public interface ShareModelBuilder {

    ShareModel build();

    ShareModelBuilder readFrom(ShareModel model);

    ShareModelBuilder readFrom(Parcel parcel);
}
