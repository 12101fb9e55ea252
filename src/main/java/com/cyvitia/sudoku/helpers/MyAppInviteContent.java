/*
 * Holds an immutable app-invite payload for the Facebook share model: an app link URL, a preview
 * image URL and a promo code. Values are set on the nested builder and copied in by the private
 * constructor. An instance can also travel through a Parcel, where writeToParcel and the Parcel
 * constructor must keep the same field order. The builder can be seeded from an existing instance,
 * from any ShareModel or from a Parcel that holds one.
 */
package com.cyvitia.sudoku.helpers;

import android.os.Parcel;

import com.facebook.share.model.ShareModel;
import com.facebook.share.model.ShareModelBuilder;

public final class MyAppInviteContent implements ShareModel {
    private final String appLinkUrl;
    private final String previewImageUrl;
    private final String promoCode;

    private MyAppInviteContent(MyAppInviteContentBuilder builder) {
        appLinkUrl = builder.appLinkUrl;
        previewImageUrl = builder.previewImageUrl;
        promoCode = builder.promoCode;
    }

    /**
     * Reads the link URL, the preview URL and the promo code in that order, matching
     * writeToParcel.
     */
    MyAppInviteContent(Parcel in) {
        appLinkUrl = in.readString();
        previewImageUrl = in.readString();
        promoCode = in.readString();
    }

    public String getAppLinkUrl() {
        return appLinkUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getPromoCode() {
        return promoCode;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects, such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appLinkUrl);
        out.writeString(previewImageUrl);
        out.writeString(promoCode);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<MyAppInviteContent> CREATOR =
            new Creator<MyAppInviteContent>() {

                @Override
                public MyAppInviteContent createFromParcel(Parcel in) {
                    return new MyAppInviteContent(in);
                }

                @Override
                public MyAppInviteContent[] newArray(int size) {
                    return new MyAppInviteContent[size];
                }
            };

    public static class MyAppInviteContentBuilder implements ShareModelBuilder {
        private String appLinkUrl;
        private String previewImageUrl;
        private String promoCode;

        @Override
        public MyAppInviteContent build() {
            return buildContent();
        }

        public MyAppInviteContentBuilder readFrom(MyAppInviteContent content) {
            // A null content leaves the builder unchanged; otherwise all three fields are copied
            // over the current values.
            return content == null ? this : this.setAppLinkUrl(content.getAppLinkUrl())
                    .setPreviewImageUrl(content.getPreviewImageUrl())
                    .setPromoCode(content.getPromoCode());
        }

        public MyAppInviteContentBuilder setAppLinkUrl(String appLinkUrl) {
            this.appLinkUrl = appLinkUrl;
            return this;
        }

        public MyAppInviteContentBuilder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public MyAppInviteContentBuilder setPromoCode(String promo_code) {
            this.promoCode = promo_code;
            return this;
        }

        public MyAppInviteContent buildContent() {
            return new MyAppInviteContent(this);
        }

        @Override
        public MyAppInviteContentBuilder readFrom(ShareModel model) {
            // The cast throws ClassCastException when the model is some other ShareModel type.
            return this.readFrom((MyAppInviteContent)model);
        }

        @Override
        public MyAppInviteContentBuilder readFrom(Parcel parcel) {
            // Expects the parcel to hold this class as a parcelable, resolved with this class's
            // class loader; the result then goes through the null-tolerant readFrom above.
            return this.readFrom((MyAppInviteContent) parcel.readParcelable(MyAppInviteContent.class.getClassLoader()));
        }

    }
}
