// Stand-in for the Facebook SDK 4.x ShareOpenGraphAction.
package com.facebook.share.model;

import java.util.HashMap;

public final class ShareOpenGraphAction {
    private final String actionType;
    private final HashMap<String, Object> values;

    private ShareOpenGraphAction(Builder builder) {
        actionType = builder.actionType;
        // The builder's map is shared, so later puts change this action; the SDK copies its
        // values.
        values = builder.values;
    }

    public static final class Builder {
        private String actionType;
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject value) {
            values.put(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            values.put(key, value);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(this);
        }
    }
}
