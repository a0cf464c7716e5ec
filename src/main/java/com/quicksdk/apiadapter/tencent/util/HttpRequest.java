package com.quicksdk.apiadapter.tencent.util;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A request to the QG server, sent by DataManager. The answer's data reaches onSuccess as text for a
 * request of String, and otherwise as the request's type, built from the data's JSON.
 */
public abstract class HttpRequest<T> {
    String url;
    String body = "";
    boolean post;

    public abstract void onSuccess(T result);

    public abstract void onFailed(String error);

    public HttpRequest<T> addParameter(String body) {
        // Parts are joined with "&", and the first has no leading "&": "a=1" then "b=2" gives
        // "a=1&b=2".
        this.body = this.body.isEmpty() ? body : this.body + "&" + body;
        return this;
    }

    public HttpRequest<T> post() {
        post = true;
        return this;
    }

    public HttpRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    @SuppressWarnings("unchecked")
    T parse(String data) throws Exception {
        // T is read from the direct superclass, so it must be named there, as in new
        // HttpRequest<String>() {...}. A subclass that stays generic makes this cast, or the Class
        // cast below, throw.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == String.class) {
            return (T) data;
        }
        // Any other T needs a public constructor taking one JSONObject, as QGUserInfo has. A JSON
        // or constructor error reaches the caller as an exception.
        return (T) ((Class<?>) type).getConstructor(JSONObject.class).newInstance(new JSONObject(data));
    }
}
