/*
 * Holds an immutable game-request payload for the Facebook share model. It carries message, title
 * and data strings, a recipient, an object id, an action type with its title, a recipient group
 * and a list of suggested recipients. Values are set on the nested builder or rebuilt from a
 * Parcel. The parcel layout is five strings, then the action type name, the action title, the
 * recipient group name and the string list, and writeToParcel and the Parcel constructor must both
 * follow it. The two enums travel as their constant names.
 */
package com.cyvitia.sudoku.helpers;

import android.os.Parcel;

import com.facebook.share.model.ShareModel;
import com.facebook.share.model.ShareModelBuilder;

import java.util.ArrayList;

public final class MyGameRequestContent implements ShareModel {
    private final String message;
    private final String title;
    private final String data;
    private final String to;
    private final String objectId;
    private final ActionType actionType;
    private final String actionTitle;
    private final Recipients recipients;
    private final ArrayList<String> suggestions;

    private MyGameRequestContent(MyGameRequestContentBuilder builder) {
        message = builder.message;
        title = builder.title;
        data = builder.data;
        to = builder.to;
        objectId = builder.objectId;
        actionType = builder.actionType;
        actionTitle = builder.actionTitle;
        recipients = builder.recipients;
        // The builder's list reference is stored as is, so later changes to that list also show
        // through this object.
        suggestions = builder.suggestions;
    }

    MyGameRequestContent(Parcel in) {
        message = in.readString();
        title = in.readString();
        data = in.readString();
        to = in.readString();
        objectId = in.readString();
        // valueOf expects the constant name that writeToParcel wrote, for example "ASKFOR", and
        // throws for any other string.
        actionType = ActionType.valueOf(in.readString());
        actionTitle = in.readString();
        recipients = Recipients.valueOf(in.readString());
        // readStringList fills a list that is passed in, so an empty list is created first.
        suggestions = new ArrayList<String>();
        in.readStringList(suggestions);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getTo() {
        return to;
    }

    public String getObjectId() {
        return objectId;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public Recipients getRecipients() {
        return recipients;
    }

    public ArrayList<String> getSuggestions() {
        // Returns the held list itself, not a copy.
        return suggestions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(message);
        out.writeString(title);
        out.writeString(data);
        out.writeString(to);
        out.writeString(objectId);
        // writeToParcel calls toString on actionType and recipients, so both must be set before an
        // instance is parceled. Enum toString gives the constant name, which valueOf reads back.
        out.writeString(getActionType().toString());
        out.writeString(getActionTitle());
        out.writeString(getRecipients().toString());
        // The string list is written last, matching the Parcel constructor, which reads it last.
        out.writeStringList(getSuggestions());
    }

    /**
     * The kind of game request, sent through the parcel by name.
     */
    public enum ActionType {
        SEND, ASKFOR, TURN
    }

    /**
     * The group of users a request targets, sent through the parcel by name.
     */
    public enum Recipients {
        APP_USERS, APP_NON_USERS
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<MyGameRequestContent> CREATOR =
            new Creator<MyGameRequestContent>() {

                @Override
                public MyGameRequestContent createFromParcel(Parcel in) {
                    return new MyGameRequestContent(in);
                }

                @Override
                public MyGameRequestContent[] newArray(int size) {
                    return new MyGameRequestContent[size];
                }
            };

    public static class MyGameRequestContentBuilder implements ShareModelBuilder {
        private String message;
        private String title;
        private String data;
        private String to;
        private String objectId;
        private ActionType actionType;
        private String actionTitle;
        private Recipients recipients;
        private ArrayList<String> suggestions;

        @Override
        public MyGameRequestContent build() {
            return buildContent();
        }

        public MyGameRequestContentBuilder readFrom(MyGameRequestContent content) {
            // A null content leaves the builder unchanged; otherwise all nine fields are copied,
            // and the suggestions list is shared rather than copied.
            return content == null ? this : this.setMessage(content.getMessage())
                    .setTitle(content.getTitle())
                    .setData(content.getData())
                    .setTo(content.getTo())
                    .setObjectId(content.getObjectId())
                    .setActionType(content.getActionType())
                    .setActionTitle(content.getActionTitle())
                    .setRecipients(content.getRecipients())
                    .setSuggestions(content.getSuggestions());
        }

        public MyGameRequestContentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MyGameRequestContentBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MyGameRequestContentBuilder setData(String data) {
            this.data = data;
            return this;
        }

        public MyGameRequestContentBuilder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public MyGameRequestContentBuilder setTo(String to) {
            this.to = to;
            return this;
        }

        public MyGameRequestContentBuilder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public MyGameRequestContentBuilder setActionTitle(String actionTitle) {
            this.actionTitle = actionTitle;
            return this;
        }

        public MyGameRequestContentBuilder setRecipients(Recipients recipients) {
            this.recipients = recipients;
            return this;
        }

        public MyGameRequestContentBuilder setSuggestions(ArrayList<String> suggestions) {
            this.suggestions = suggestions;
            return this;
        }

        public MyGameRequestContent buildContent() {
            return new MyGameRequestContent(this);
        }

        @Override
        public MyGameRequestContentBuilder readFrom(ShareModel model) {
            // The cast throws ClassCastException when the model is some other ShareModel type.
            return this.readFrom((MyGameRequestContent)model);
        }

        @Override
        public MyGameRequestContentBuilder readFrom(Parcel parcel) {
            // Expects the parcel to hold this class as a parcelable, loaded with this class's
            // class loader.
            return this.readFrom((MyGameRequestContent) parcel.readParcelable(MyGameRequestContent.class.getClassLoader()));
        }
    }
}
