/*
 * Holds one action entry as plain strings: the action, its text, the name of whoever took it, its
 * date text and a profile image URL. It is Serializable, so instances can be written with Java
 * serialization.
 */
package com.hc.tommyshage.common;

import java.io.Serializable;

import org.json.JSONObject;

public class Comment implements Serializable {

    private String Action;
    private String ActionText;
    private String ActionTakenByName;
    private String ActionDateString;
    private String ProfileImageURL;

    /**
     * Leaves every field null until a setter runs.
     */
    public Comment() {
    }

    /**
     * optString returns an empty string for a missing key, so fields set by this constructor are
     * empty rather than null, unlike with the no-argument one.
     */
    public Comment(JSONObject jsonObject) {
        this.Action = jsonObject.optString("Action");
        this.ActionDateString = jsonObject.optString("ActionDateString");
        this.ActionTakenByName = jsonObject.optString("ActionTakenByName");
        this.ActionText = jsonObject.optString("ActionText");
        this.ProfileImageURL = jsonObject.optString("ProfileImageURL");
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getActionText() {
        return ActionText;
    }

    public void setActionText(String actionText) {
        ActionText = actionText;
    }

    public String getActionTakenByName() {
        return ActionTakenByName;
    }

    public void setActionTakenByName(String actionTakenByName) {
        ActionTakenByName = actionTakenByName;
    }

    public String getActionDateString() {
        return ActionDateString;
    }

    public void setActionDateString(String actionDateString) {
        ActionDateString = actionDateString;
    }

    public String getProfileImageURL() {
        return ProfileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        ProfileImageURL = profileImageURL;
    }
}
