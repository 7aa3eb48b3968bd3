/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/** The platform settings: the properties file named by the system property nortano.config.filepath. */
public class Config {
    public static final Properties props = new Properties();

    static {
        String file = System.getProperty("nortano.config.filepath");
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read settings " + file, e);
            }
        }
    }

    public static String getProperty(String key) {
        return props.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    public static boolean getPropertyAsBoolean(String key) {
        return Boolean.parseBoolean(props.getProperty(key));
    }

    /** No Word-to-PDF server: the package converts locally. */
    public static URL getWordToPDFHost() {
        return null;
    }

    public static boolean isTemplateManagementEnabled() {
        return getPropertyAsBoolean("TEMPLATE_MANAGEMENT_ENABLED");
    }
}
