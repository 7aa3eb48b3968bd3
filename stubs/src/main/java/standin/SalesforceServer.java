/*
 * Stand-in for Salesforce: a small HTTP server on 127.0.0.1 serving the OAuth password flow and the part of the
 * REST data API the package uses (SOQL queries, record read, create, update, attachment bodies), computed from
 * records loaded from a JSON file (object name -> list of records). Errors use Salesforce's error shape.
 *
 * Usage: SalesforceServer <port> <records.json> <clientId> <clientSecret> <username> <password+securityToken>
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves every request on one handler: the token path checks the form against the four fixed
 * credentials and issues a random token, and other paths need an issued token and, under
 * /services/data/v<version>, read and change the shared records object in place under the server's
 * lock. Tokens never expire, unlike Salesforce sessions.
 */
public class SalesforceServer {
    private static final Pattern SELECT = Pattern.compile("(?is)^\\s*select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+?))?\\s*$");
    private static final Pattern IN = Pattern.compile("(?is)^([\\w.]+)\\s+in\\s*\\((.+)\\)$");
    private static final Pattern EQUALS = Pattern.compile("(?is)^([\\w.]+)\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'$");
    private static final Pattern DATA = Pattern.compile("^/services/data/v[\\d.]+(/.*)$");

    private final JSONObject records;
    private final Map<String, String> credentials = new HashMap<String, String>();
    private final List<String> tokens = new ArrayList<String>();
    private HttpServer server;
    private int nextId = 1;

    public SalesforceServer(JSONObject records, String clientId, String clientSecret, String username, String password) {
        this.records = records;
        credentials.put("client_id", clientId);
        credentials.put("client_secret", clientSecret);
        credentials.put("username", username);
        credentials.put("password", password);
    }

    public static void main(String[] args) throws Exception {
        SalesforceServer s = new SalesforceServer(new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)),
                args[2], args[3], args[4], args[5]);
        s.start(Integer.parseInt(args[0]));
        System.out.println("Salesforce stand-in listening on http://127.0.0.1:" + s.getPort());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The records of an object, created empty on first use. */
    public synchronized JSONArray records(String object) throws JSONException {
        // An object name with no records is created empty, so unknown objects answer empty queries
        // and 404 on reads, where Salesforce rejects an unknown sObject type.
        if (!records.has(object)) {
            records.put(object, new JSONArray());
        }
        return records.getJSONArray(object);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            if ("/services/oauth2/token".equals(path)) {
                token(ex, new String(body, StandardCharsets.UTF_8));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Matcher data = DATA.matcher(path);
            if (auth == null || !tokens.contains(auth.replace("Bearer ", ""))) {
                error(ex, 401, "INVALID_SESSION_ID", "Session expired or invalid");
            } else if (!data.matches()) {
                error(ex, 404, "NOT_FOUND", "The requested resource does not exist");
            } else {
                String method = query != null && query.contains("_HttpMethod=PATCH") ? "PATCH" : ex.getRequestMethod();
                data(ex, method, data.group(1), query, body);
            }
        } catch (JSONException e) {
            error(ex, 400, "JSON_PARSER_ERROR", e.getMessage());
        } catch (RuntimeException e) {
            error(ex, 400, "MALFORMED_QUERY", String.valueOf(e.getMessage()));
        }
    }

    private void token(HttpExchange ex, String form) throws IOException, JSONException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if (!"password".equals(params.get("grant_type"))) {
            send(ex, 400, new JSONObject().put("error", "unsupported_grant_type").put("error_description", "grant type not supported"));
            return;
        }
        for (Map.Entry<String, String> c : credentials.entrySet()) {
            if (!c.getValue().equals(params.get(c.getKey()))) {
                String error = c.getKey().startsWith("client") ? "invalid_client_id" : "invalid_grant";
                send(ex, 400, new JSONObject().put("error", error).put("error_description", "authentication failure"));
                return;
            }
        }
        String token = UUID.randomUUID().toString();
        synchronized (this) {
            tokens.add(token);
        }
        // Salesforce's password-flow answer also carries id and signature fields, and this one has
        // only the four shown.
        send(ex, 200, new JSONObject().put("access_token", token).put("instance_url", "http://127.0.0.1:" + getPort())
                .put("token_type", "Bearer").put("issued_at", String.valueOf(System.currentTimeMillis())));
    }

    private synchronized void data(HttpExchange ex, String method, String path, String query, byte[] body) throws IOException, JSONException {
        String[] parts = path.replaceAll("/+$", "").split("/");
        if (path.startsWith("/query") && "GET".equals(method)) {
            JSONArray result = query(URLDecoder.decode(query.replaceFirst("^q=", ""), "UTF-8"));
            // All matches come back in one answer with done true and no nextRecordsUrl, where
            // Salesforce splits large results into batches.
            send(ex, 200, new JSONObject().put("totalSize", result.length()).put("done", true).put("records", result));
        } else if (parts.length == 3 && "sobjects".equals(parts[1]) && "POST".equals(method)) {
            JSONObject record = new JSONObject(new String(body, StandardCharsets.UTF_8));
            if (record.has("Id")) {
                error(ex, 400, "INVALID_FIELD_FOR_INSERT_UPDATE", "Unable to create/update fields: Id");
                return;
            }
            // Ids are the object name's first three letters and a counter shared by all objects,
            // e.g. the first record created, if it is a Contract, gets CON000000000000001;
            // Salesforce ids begin with the object's key prefix, not its name.
            String id = String.format("%s%015d", parts[2].substring(0, 3).toUpperCase(), nextId++);
            records(parts[2]).put(record.put("Id", id));
            send(ex, 201, new JSONObject().put("id", id).put("success", true).put("errors", new JSONArray()));
        } else if (parts.length >= 4 && "sobjects".equals(parts[1])) {
            JSONObject record = find(parts[2], parts[3]);
            if (record == null) {
                error(ex, 404, "NOT_FOUND", "The requested resource does not exist");
            } else if (parts.length == 5 && "body".equalsIgnoreCase(parts[4])) {
                // Serves the stored Body text's UTF-8 bytes as they are, where Salesforce takes
                // Body as base64 on create and serves the decoded binary here.
                byte[] bytes = record.optString("Body").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            } else if ("PATCH".equals(method)) {
                JSONObject changes = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (Iterator<?> it = changes.keys(); it.hasNext();) {
                    String k = (String) it.next();
                    record.put(k, changes.get(k));
                }
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else {
                send(ex, 200, record);
            }
        } else {
            error(ex, 404, "NOT_FOUND", "The requested resource does not exist");
        }
    }

    private JSONObject find(String object, String id) throws JSONException {
        JSONArray list = records(object);
        for (int i = 0; i < list.length(); i++) {
            if (id.equals(list.getJSONObject(i).optString("Id"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** Runs a SOQL query of the form SELECT fields FROM object [WHERE field = 'value' | WHERE field IN (SELECT ...)]. */
    JSONArray query(String soql) throws JSONException {
        // Only this one form is read, with no AND, OR, ORDER BY or LIMIT, all of which SOQL
        // allows.
        Matcher m = SELECT.matcher(soql);
        if (!m.matches()) {
            throw new IllegalArgumentException("unsupported query: " + soql);
        }
        String[] fields = m.group(1).split("\\s*,\\s*");
        String where = m.group(3);
        String field = null;
        List<String> allowed = null;
        if (where != null) {
            Matcher in = IN.matcher(where.trim());
            Matcher eq = EQUALS.matcher(where.trim());
            allowed = new ArrayList<String>();
            if (in.matches()) {
                field = in.group(1);
                JSONArray sub = query(in.group(2));
                Matcher subSelect = SELECT.matcher(in.group(2));
                subSelect.matches();
                for (int i = 0; i < sub.length(); i++) {
                    allowed.add(String.valueOf(value(sub.getJSONObject(i), subSelect.group(1).split("\\s*,\\s*")[0])));
                }
            } else if (eq.matches()) {
                field = eq.group(1);
                allowed.add(eq.group(2).replace("\\'", "'").replace("\\\\", "\\"));
            } else {
                throw new IllegalArgumentException("unsupported condition: " + where);
            }
        }
        JSONArray result = new JSONArray();
        JSONArray list = records(m.group(2));
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            if (allowed == null || allowed.contains(String.valueOf(value(r, field)))) {
                JSONObject row = new JSONObject().put("attributes", new JSONObject().put("type", m.group(2)));
                for (String f : fields) {
                    String[] path = f.trim().split("\\.");
                    String key = key(r, path[0]);
                    if (path.length == 2) {
                        JSONObject parent = r.optJSONObject(key);
                        row.put(key, parent == null ? JSONObject.NULL : new JSONObject().put(key(parent, path[1]), value(r, f.trim())));
                    } else {
                        row.put(key, r.has(key) ? r.get(key) : JSONObject.NULL);
                    }
                }
                result.put(row);
            }
        }
        return result;
    }

    /** The record's own spelling of a field named in any case. */
    private static String key(JSONObject r, String field) {
        for (Iterator<?> it = r.keys(); it.hasNext();) {
            String k = (String) it.next();
            if (k.equalsIgnoreCase(field)) {
                return k;
            }
        }
        return field;
    }

    private static Object value(JSONObject r, String field) throws JSONException {
        String[] path = field.split("\\.");
        Object v = r.opt(key(r, path[0]));
        return path.length == 2 && v instanceof JSONObject ? ((JSONObject) v).opt(key((JSONObject) v, path[1])) : v;
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        try {
            send(ex, status, new JSONArray().put(new JSONObject().put("message", message).put("errorCode", code)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange ex, int status, Object json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
