/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.config;

public class HostInfo {
    public static String getHostURL(String privateLabel) {
        return Config.getProperty("host.url", "http://127.0.0.1:8080/" + privateLabel);
    }
}
