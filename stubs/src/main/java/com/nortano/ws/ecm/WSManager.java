/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.ws.ecm;

/** ECM check-in records the document it is given. */
public class WSManager {
    public static WSManager getManager() {
        return new WSManager();
    }

    public void processDocument(String sessionId, String action, String trackingNumber, String path) {
        standin.World.record("ECM " + action + ": contract " + trackingNumber + " file " + path);
    }
}
