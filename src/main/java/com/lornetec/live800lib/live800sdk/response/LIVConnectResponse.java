/*
 * Models the connect reply as nested objects. The outer object wraps a single Content, which in
 * turn holds the token, status, server settings and a list of Evaluate options.
 */
package com.lornetec.live800lib.live800sdk.response;

import java.util.List;

/**
 * The connect reply's content: session token, service status, rating options and media/map settings.
 */
public class LIVConnectResponse {
    /**
     * No constructor or setter here fills this field, so getContent returns null until it is
     * populated from outside. Check it before reading the token or any other value.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String token;
        private String serviceStatus;
        /**
         * Each entry pairs a rating value with its description text, and the list itself may be
         * null.
         */
        private List<Evaluate> evaluateList;
        private String fileServerUrl;
        private String mapKey;
        private String mcode;

        public String getToken() {
            return token;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public List<Evaluate> getEvaluateList() {
            return evaluateList;
        }

        public String getFileServerUrl() {
            return fileServerUrl;
        }

        public String getMapKey() {
            return mapKey;
        }

        public String getMcode() {
            return mcode;
        }
    }

    public static class Evaluate {
        private String value;
        private String description;

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }
    }
}
