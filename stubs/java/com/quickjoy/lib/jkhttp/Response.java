/* Replacement for the maker's helper library (com.quickjoy.lib), which no registry serves: a small working HTTP client. */
package com.quickjoy.lib.jkhttp;

public class Response {
    private final int code;
    private final String body;

    Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
