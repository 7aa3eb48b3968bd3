package com.nortano.Tata.salesforceclient.client.util;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JSONUtils {
    private static Logger logger = Logger.getLogger(JSONUtils.class);

    private JSONUtils() {
    }

    /**
     * Returns whether a JSON element contains id elements with case sensitive.
     *
     * @param json with Id element
     * @return true if id elements exists, otherwise false
     */
    public static boolean containsId(JSONObject json) {
        if (json.has("id")) {
            return true;
        } else if (json.has("Id")) {
            return true;
        } else if (json.has("ID")) {
            return true;
        }
        return false;
    }

    /**
     * Returns id attribute value for a JSON element. The id value can be defined with any case.
     *
     * @param json - a salesforce JSON element
     * @return id field value
     * @throws JSONException
     */
    public static String getId(JSONObject json) throws JSONException {
        if (json.has("id")) {
            return json.getString("id");
        } else if (json.has("Id")) {
            return json.getString("Id");
        } else if (json.has("ID")) {
            return json.getString("ID");
        }
        return null;
    }

    /**
     * Returns name attribute value for a JSON element. The name attribute can be "name" or "Name".
     *
     * @param json - a salesforce JSON element
     * @return name field value
     * @throws JSONException
     */
    public static String getName(JSONObject json) throws JSONException {
        if (json.has("name")) {
            return json.getString("name");
        } else if (json.has("Name")) {
            return json.getString("Name");
        }
        return null;
    }


    /**
     * Returns the value of param "attribute" in JSONOject "json"
     *
     * @param json      - a salesforce JSON element, e.g. Suite object
     * @param attribute = an attribute name, e.g. Name
     * @return value for "attribute"
     */
    public static String getValue(JSONObject json, String attribute) {
        String result = "";
        try {
            String value = json.getString(attribute);
            if (!StringUtils.isEmpty(value) && !"null".equals(value)) {
                result = value;
            }
        } catch (JSONException e) {
            logger.error("An error occured while trying to obtain value for " + attribute + " field");
        }
        return result;
    }

    /**
     * Retrieves ISO currency code from the given Opportunity or SuiteLine json object
     *
     * @param oppJson - JSONObject of Opportunity or SuiteLine object type
     * @return ISO currency code
     * @throws JSONException
     */
    public static String getISOCurrencyCode(JSONObject oppJson) throws JSONException {
        // Falls back to "CurrencyIsoCode__c" when the standard field is absent. If neither exists,
        // getString throws JSONException.
        String fieldName = "CurrencyIsoCode";
        // we put this IF in case of the field is custom
        if(!oppJson.has(fieldName))
            fieldName +="__c";
        return oppJson.getString(fieldName);
    }


    /**
     * Removes an id attribute from a json element.
     * The id value can be defined with any case and as a result id attribute is removed from the json element.
     *
     * @param json - a salesforce JSON element
     */
    public static void removeId(JSONObject json) {
        if (json.has("id")) {
            json.remove("id");
        } else if (json.has("Id")) {
            json.remove("Id");
        } else if (json.has("ID")) {
            json.remove("ID");
        }
    }

    /**
     * Returns null for a null json.
     */
    public static String toString(JSONObject json) {
        return toString(json, null);
    }

    public static String toString(JSONObject json, String defaultStr) {
        if (null != json) {
            return json.toString();
        }

        return defaultStr;
    }

}
