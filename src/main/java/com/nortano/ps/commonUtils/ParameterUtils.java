package com.nortano.ps.commonUtils;

import com.nortano.mcp.ComponentEvaluator;
import com.nortano.tools.StringUtils;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ParameterUtils {
    public static Logger logger = Logger.getLogger(ParameterUtils.class);

    /**
     * Helper method to set parameters using ComponentEvaluator.setValue(String,String,boolean) and save them.
     *
     * @param ec     component evaluator
     * @param params properties
     */
    public static final void setFields(ComponentEvaluator ec, Properties params) {
        // propertyNames also lists keys from the defaults. Each key is written as "/key", and one
        // save follows the loop, even when there are no keys.
        Enumeration e = params.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = params.getProperty(key);

            logger.debug("Setting Parameter:" + key + " to Value:" + value);
            ec.setValue("/" + key, value, false);
        }
        ec.save();
    }

    /**
     * Helper method to reset parameters to an empty string using ComponentEvaluator.
     *
     * @param ec         component evaluator
     * @param paramNames names of the fields to reset
     */
    public static final void unsetFields(ComponentEvaluator ec, String[] paramNames) {
        // Clears to the empty string. Unlike setFields, nothing is saved here.
        for (int i = 0; i < paramNames.length; i++) {
            ec.setValue("/" + paramNames[i], "", false);
            logger.debug("Resetting field:" + paramNames[i]);
        }
    }

    /**
     * Helper method to reset boolean parameters to "false" using ComponentEvaluator.
     *
     * @param ec         component evaluator
     * @param paramNames names of the fields to reset
     */
    public static final void unsetBooleanFields(ComponentEvaluator ec, String[] paramNames) {
        // Writes the string "false". Nothing is saved here either.
        for (int i = 0; i < paramNames.length; i++) {
            ec.setValue("/" + paramNames[i], "false", false);
            logger.debug("Resetting boolean field:" + paramNames[i]);
        }
    }

    /**
     * Helper method to reset parameters given by full path using ComponentEvaluator
     * @param ec         component evaluator
     * @param paramNames paths of the fields to reset
     */
    public static final void unsetFieldByPath(ComponentEvaluator ec, String[] paramNames) {
        // Paths are used as given, with no "/" prefix added.
        for (int i = 0; i < paramNames.length; i++) {
            ec.setValue(paramNames[i], "", false);
            logger.debug("Resetting xPath:" + paramNames[i]);
        }
    }

    /**
     * Helper method to set each key field from its value field, only if the key field is empty
     * @param ec component evaluator
     * @param mp map of field to set to field holding the new value
     * @return always true
     */
    public static final boolean setFieldIfEmpty(ComponentEvaluator ec, Map<String, String> mp) {
        // Keys are the fields to fill and values are the fields to read from, not literal values.
        // A target holding only whitespace counts as empty, and a null source leaves it alone.
        // Each entry is handled on its own.
        for (Map.Entry<String, String> entry : mp.entrySet()) {
            String tempVal = null;
            String newVal = null;

            if (logger.isDebugEnabled())
                logger.debug("Entering ParameterUtils.setFieldIfEmpty()");

            // Both casts throw ClassCastException if a field holds a non-String object.
            tempVal = (String) ec.getParameterValueObject(entry.getKey());
            newVal = (String) ec.getParameterValueObject(entry.getValue());


            if (logger.isDebugEnabled())
                logger.debug("Param value: " + tempVal + " New value: " + newVal);

            if ((tempVal == null || tempVal.trim().length() == 0) && (newVal != null)) {
                ec.setValue(entry.getKey(), newVal);
                if (logger.isDebugEnabled())
                    logger.debug("Setting param " + entry.getKey() + " = " + entry.getValue());
            } else
                continue;
        }

        return true;
    }

    /**
     * Helper method to set a field only if it's empty
     * @param ec component evaluator
     * @param paramToSet field to set
     * @param valueToSet value to set
     * @return always true
     */
    public static final boolean setFieldIfEmpty(ComponentEvaluator ec, String paramToSet, String valueToSet) {
        String tempVal = null;

        if (logger.isDebugEnabled())
            logger.debug("Entering ParameterUtils.setFieldIfEmpty()");

        tempVal = (String) ec.getParameterValueObject(paramToSet);

        if (logger.isDebugEnabled())
            logger.debug("Param value: " + tempVal + " New value: " + valueToSet);

        // Whitespace-only counts as empty. A null valueToSet is never written.
        if ((tempVal == null || tempVal.trim().length() == 0) && (valueToSet != null)) {
            ec.setValue(paramToSet, valueToSet);
            if (logger.isDebugEnabled())
                logger.debug("Setting param " + paramToSet + " = " + valueToSet);
        }
        else
            if (logger.isDebugEnabled())
                logger.error("Unable to set param " + paramToSet + " = " + valueToSet);

        // Returns true whether or not the field was written.
        return true;
    }

     /**
     * Helper method to set a field only if another value is empty
     * @param paramToSet field to set
     * @param valueToCheck value that must be empty
     * @param valueToSet value to set
     * @return always true
     */
    public static final boolean setFieldIfEmpty(ComponentEvaluator ev, String paramToSet, String valueToCheck, String valueToSet) {

        if(logger.isDebugEnabled())
        logger.debug("Entering ParameterUtils.setFieldIfEmpty()");

      // Only valueToCheck is tested, not the field's current content. valueToSet is written even
      // when null.
      if (StringUtils.isEmpty(valueToCheck)){
        ev.setValue(paramToSet,valueToSet);
        if(logger.isDebugEnabled())
        logger.debug("Setting param " + paramToSet + " = " + valueToSet);
      }else{
         if(logger.isDebugEnabled())
        logger.debug("Skipping setting param " + paramToSet + " = " + valueToSet);
      }
        return true;
    }
}
