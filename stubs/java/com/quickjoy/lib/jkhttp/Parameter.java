/* Replacement for the maker's helper library (com.quickjoy.lib), which no registry serves: a small working HTTP client. */
package com.quickjoy.lib.jkhttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters, sent form-encoded. */
public class Parameter {
    private final Map<String, String> values;

    private Parameter(Map<String, String> values) {
        this.values = values;
    }

    String encode() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        public Builder addParameter(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Parameter build() {
            return new Parameter(values);
        }
    }
}
