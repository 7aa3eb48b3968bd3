/*
 * Wraps Salesforce REST over HttpURLConnection. establishAccessToken exchanges the configured
 * credentials for a bearer token and an instance URL. Every data method then goes through send,
 * which builds the request with call and buffers the answer with read. setConnectionInfo must be
 * called before the first request, because the lazy login reads those settings. Error answers
 * become a SalesForceException carrying the status, the Salesforce error code and the message.
 */
package com.nortano.Tata.salesforceclient.client.rest;

import com.nortano.Tata.salesforceclient.client.exception.SalesForceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Salesforce REST client: OAuth password flow, then the data API with the bearer token.
 * Resource paths are appended as given (the callers encode them).
 */
public class SalesForceRestClient {
    private static Logger logger = Logger.getLogger(SalesForceRestClient.class);

    /**
     * The standard data API root. CUSTOM_ROOT is used instead when a caller passes useCustom, to
     * reach Apex REST endpoints.
     */
    private static final String DATA_ROOT = "/services/data/v58.0";
    private static final String CUSTOM_ROOT = "/services/apexrest";

    private SalesForceConnectionInfo connectionInfo;
    /**
     * Volatile so that send, which reads these without a lock, sees values written by the
     * synchronized login on another thread.
     */
    private volatile String accessToken;
    private volatile String instanceUrl;

    public void setConnectionInfo(SalesForceConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    /**
     * Requests an access token with the user's password and security token.
     */
    public synchronized void establishAccessToken() throws IOException, JSONException {
        // Stripping trailing slashes keeps the token URL from containing "//" when the setting
        // ends in a slash.
        String baseUrl = connectionInfo.getBaseUrl().replaceAll("/+$", "");
        // The password grant expects the security token appended to the password. Each value is
        // URL-encoded as UTF-8, so characters such as & or = cannot split the form.
        String form = "grant_type=password"
            + "&client_id=" + encode(connectionInfo.getClientId())
            + "&client_secret=" + encode(connectionInfo.getClientSecret())
            + "&username=" + encode(connectionInfo.getUsername())
            + "&password=" + encode(connectionInfo.getPassword() + (connectionInfo.getSecurityToken() == null ? "" : connectionInfo.getSecurityToken()));
        HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + "/services/oauth2/token").openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        int status = con.getResponseCode();
        // The body is read before the status check because read switches to the error stream for
        // 4xx and 5xx, which is where the JSON error is.
        String reply = new String(read(con, status), StandardCharsets.UTF_8);
        if (status != HttpURLConnection.HTTP_OK) {
            // An error body that is not JSON makes this constructor throw JSONException rather
            // than SalesForceException.
            JSONObject error = new JSONObject(reply);
            throw new SalesForceException(status, error.optString("error"), error.optString("error_description"));
        }
        JSONObject token = new JSONObject(reply);
        accessToken = token.getString("access_token");
        instanceUrl = token.getString("instance_url");
        logger.debug("Salesforce access token established for " + instanceUrl);
    }

    public JSONObject getObjectsFromResourcePath(String resourcePath, boolean useCustom) throws SalesForceException, IOException, JSONException {
        return new JSONObject(new String(send("GET", resourcePath, useCustom, null), StandardCharsets.UTF_8));
    }

    public JSONObject createRecord(String resourcePath, JSONObject record, boolean useCustom) throws IOException, JSONException {
        return new JSONObject(new String(send("POST", resourcePath, useCustom, record), StandardCharsets.UTF_8));
    }

    /**
     * Updates a record; HttpURLConnection knows no PATCH, so Salesforce's _HttpMethod override is used.
     */
    public void updateRecord(String resourcePath, JSONObject record, boolean useCustom) throws SalesForceException, IOException, JSONException {
        // Trailing slashes are removed before the query is added, so "/sobjects/Task/00T1/"
        // becomes "/sobjects/Task/00T1?_HttpMethod=PATCH". The reply body is discarded.
        send("POST", resourcePath.replaceAll("/+$", "") + "?_HttpMethod=PATCH", useCustom, record);
    }

    public InputStream getAttachment(String attachmentId) throws IOException, JSONException {
        // send buffers the whole body in memory before it is wrapped as a stream.
        return new ByteArrayInputStream(send("GET", "/sobjects/Attachment/" + attachmentId + "/body", false, null));
    }

    /**
     * Sends one data call, establishing the token first when there is none and once more when it has expired.
     */
    private byte[] send(String method, String resourcePath, boolean useCustom, JSONObject body) throws IOException, JSONException {
        if (accessToken == null) {
            establishAccessToken();
        }
        HttpURLConnection con = call(method, resourcePath, useCustom, body);
        if (con.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The 401 body is drained before the new login and the single retry. A second 401
            // falls through to the error branch below.
            read(con, HttpURLConnection.HTTP_UNAUTHORIZED);
            establishAccessToken();
            con = call(method, resourcePath, useCustom, body);
        }
        int status = con.getResponseCode();
        byte[] reply = read(con, status);
        if (status >= 300) {
            String text = new String(reply, StandardCharsets.UTF_8);
            // Data errors arrive as a JSON array; for a 404 with
            // [{"errorCode":"NOT_FOUND","message":"…"}] the exception text starts "404 NOT_FOUND:
            // ". Any other body gives an empty code and the raw text as the message.
            JSONArray errors = text.startsWith("[") ? new JSONArray(text) : new JSONArray();
            JSONObject error = errors.length() > 0 ? errors.getJSONObject(0) : new JSONObject();
            throw new SalesForceException(status, error.optString("errorCode"), error.optString("message", text));
        }
        return reply;
    }

    private HttpURLConnection call(String method, String resourcePath, boolean useCustom, JSONObject body) throws IOException {
        // resourcePath is joined directly after the root, so it must start with "/".
        URL url = new URL(instanceUrl + (useCustom ? CUSTOM_ROOT : DATA_ROOT) + resourcePath);
        logger.debug(method + " " + url);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod(method);
        con.setRequestProperty("Authorization", "Bearer " + accessToken);
        con.setRequestProperty("Accept", "application/json");
        if (body != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return con;
    }

    private static byte[] read(HttpURLConnection con, int status) throws IOException {
        // Statuses below 400, including 3xx, are read from the input stream. A null error stream
        // yields an empty array.
        InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                IOUtils.copy(in, out);
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
