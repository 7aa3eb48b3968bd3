package standin;

import java.util.List;

import org.codehaus.jettison.json.JSONObject;

import com.nortano.config.Config;

/**
 * Base of the script tests: a world is loaded and a script run exactly as RunScript does it.
 * JSON is written with single quotes. Each test class runs in its own JVM (the package keeps singletons).
 */
public abstract class ScriptTest {
    protected static SalesforceServer salesforce;

    protected static void world(String json) throws Exception {
        World.load(json);
    }

    protected static Object run(String script, String... args) throws Exception {
        return RunScript.run(script, args);
    }

    protected static List<String> events() {
        return World.events;
    }

    /** Starts the Salesforce stand-in on a free port with these records and points the settings at it. */
    protected static void salesforce(String records) throws Exception {
        // The password sent is the settings' password with the security token appended, as
        // Salesforce's username-password login expects.
        salesforce = new SalesforceServer(new JSONObject(records), Config.getProperty("salesforce.clientId"),
                Config.getProperty("salesforce.clientSecret"), Config.getProperty("salesforce.username"),
                Config.getProperty("salesforce.password") + Config.getProperty("salesforce.securityToken"));
        // Port 0 picks a free port, so the base URL is built from getPort only after start.
        salesforce.start(0);
        Config.props.setProperty("salesforce.baseUrl", "http://127.0.0.1:" + salesforce.getPort());
    }
}
