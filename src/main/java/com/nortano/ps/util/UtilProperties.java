/*
 * Loads one Properties file once per JVM and answers lookups from it. The path comes from the
 * "nortano.config.filepath" system property, or from "propertyFile" when that is absent. Each load
 * failure is logged as fatal and recorded under ERROR_CATEGORY in UtilMessageTracker. initialize
 * then returns without setting the flag, so the next getProp retries the load. Found values are
 * logged unless the name looks like a credential.
 */
package com.nortano.ps.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class UtilProperties {
    private static boolean isInitialized = false;
    private static Properties theProps = null;
    private static Logger logger = Logger.getLogger(UtilProperties.class);
    /**
     * Category names under which failures and messages are recorded in UtilMessageTracker.
     */
    public final static String ERROR_CATEGORY = "PropertiesError";
    public final static String MSG_CATEGORY = "Properties";
    private static Object lock = new Object();
    
    private UtilProperties() {}
    
    private static void initialize() {
        if (!isInitialized) {
            synchronized(lock) {
                if (!isInitialized) {
                    String propsPath = System.getProperty("nortano.config.filepath");
                    // Created before any check, so even a failed load leaves an empty Properties
                    // and getProp returns null instead of throwing.
                    theProps = new Properties();
                   
                    if ( propsPath == null || theProps == null) {
                       /*
                        * Fall back to the "propertyFile" system property
                        */
                        propsPath = System.getProperty("propertyFile");
                        // Reached only when neither system property is set; nothing is read and
                        // the flag stays false.
                        if (propsPath == null || theProps == null) {
                           String errMsg = "Property file not found in the specified location";
                           UtilMessageTracker.addMessage(ERROR_CATEGORY, errMsg);
                           logger.fatal(errMsg);
                           return;
                        }
                        
                    }
                   
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(propsPath);
                    } catch (FileNotFoundException fnfe) {
                        logger.fatal("Property file not found in the specified location: " + propsPath + ". \nTerminating application");
                        UtilMessageTracker.addMessage(ERROR_CATEGORY, "Property file not found in the specified location: " + propsPath + ". \nTerminating application");
                        return;
                    }
                    
                    try {
                        theProps.load(fis);
                    } catch (IOException ioe) {
                        logger.fatal("Property could not be loaded.  Error Message: " + ioe.getMessage() + ". \nTerminating application");
                        UtilMessageTracker.addMessage(ERROR_CATEGORY, "Property file could not be loaded.  Error Message: " + ioe.getMessage() + ". \nTerminating application");
                        return;
                    } finally {
                        // Runs on both success and failure, so the stream is always closed once it
                        // has been opened.
                        IOUtils.closeQuietly(fis);
                    }
                   
                    // Only reached after a successful load; every earlier return leaves the flag
                    // false so that a later call tries again.
                    isInitialized = true;
                }
            }
        }
    }
   
    /**
     * Returns the value, or null when the name is absent or loading failed; misses are reported to
     * stderr, to the logger and to the tracker.
     */
    public static String getProp(String propName) {
        initialize();
        String retval = theProps.getProperty(propName);
        
        if (retval == null) {
           String errMsg = "Could not find property: " + propName;
           System.err.println(errMsg);
           UtilMessageTracker.addMessage(ERROR_CATEGORY, (errMsg));
           logger.error(errMsg);
        }
        else {
           /*
            * Don't print passwords, secrets, tokens or keys
            */
           String lowerName = propName.toLowerCase();
           // Case-insensitive substring match on the name: "db.Password" matches "ssword" and
           // "apiKey" matches "key". Any name that merely contains "pw" or "key" is also kept out
           // of the output.
           if (!(lowerName.contains("ssword") || lowerName.contains("pw") || lowerName.contains("secret") || lowerName.contains("token") || lowerName.contains("key"))) {
              String goodMsg = "Property: " + propName + " is " + retval;
              System.out.println(goodMsg);
              logger.info(goodMsg);
           }
        }
        return retval;
    }
}
