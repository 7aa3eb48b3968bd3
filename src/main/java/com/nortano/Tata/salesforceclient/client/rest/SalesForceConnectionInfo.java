/*
 * Holds the six settings that SalesForceRestClient.establishAccessToken reads to log in with the
 * OAuth password grant. Nothing here checks them or supplies defaults.
 */
package com.nortano.Tata.salesforceclient.client.rest;

/**
 * The settings of a Salesforce connection: the login host, the connected app and the integration user.
 * A null value means "not configured".
 */
public class SalesForceConnectionInfo {
    /**
     * Trailing slashes are removed before /services/oauth2/token is appended, so the host works
     * with or without a final slash.
     */
    private String baseUrl;
    /**
     * Sent URL-encoded as the client_id form field.
     */
    private String clientId;
    private String clientSecret;
    private String username;
    private String password;
    /**
     * Appended directly after the password in the token request; when it is null, only the
     * password is sent.
     */
    private String securityToken;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
