// Stand-in for the Facebook SDK 4.x ShareOpenGraphObject.
package com.facebook.share.model;

import java.util.HashMap;

public final class ShareOpenGraphObject {
    private final HashMap<String, Object> values;

    private ShareOpenGraphObject(Builder builder) {
        // Shares the builder's map, so later puts change this object; the SDK copies its values.
        values = builder.values;
    }

    public static final class Builder {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(this);
        }
    }
}
