/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QueryStringParam {
    private final String name;
    private final String value;

    public QueryStringParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getQueryString() {
        return getQueryString(false);
    }

    public String getQueryString(boolean first) {
        try {
            return (first ? "?" : "&") + name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
