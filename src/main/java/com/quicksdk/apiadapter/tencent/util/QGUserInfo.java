/*
 * Built from the answer's data through its JSONObject constructor, which HttpRequest.parse calls
 * by reflection. getJSONObject and getString throw when "userdata" or "uid" is missing, so the
 * request fails and never yields a null uid.
 */
package com.quicksdk.apiadapter.tencent.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QG server's answer to registerVisitor: {"userdata":{"uid":...}}.
 */
public class QGUserInfo {
    private final UserData userdata;

    public QGUserInfo(JSONObject json) throws JSONException {
        userdata = new UserData(json.getJSONObject("userdata"));
    }

    public UserData getUserdata() {
        return userdata;
    }

    public static class UserData {
        private final String uid;

        UserData(JSONObject json) throws JSONException {
            uid = json.getString("uid");
        }

        public String getUid() {
            return uid;
        }
    }
}
