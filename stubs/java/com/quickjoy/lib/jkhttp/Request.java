/* Replacement for the maker's helper library (com.quickjoy.lib), which no registry serves: a small working HTTP client. */
package com.quickjoy.lib.jkhttp;

public class Request {
    final String url;
    final Parameter parameter;
    final boolean post;

    private Request(Builder builder) {
        url = builder.url;
        parameter = builder.parameter;
        post = builder.post;
    }

    public static class Builder {
        private String url;
        private Parameter parameter = new Parameter.Builder().build();
        private boolean post;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder parameter(Parameter parameter) {
            this.parameter = parameter;
            return this;
        }

        public Builder post() {
            post = true;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
