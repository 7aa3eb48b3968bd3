/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.utils;

import com.nortano.user.messages.MsgTypeEnum;

public class BackwardCompatibilityAPI {
    public static void showCustomMessageAtTheNextStage(MsgTypeEnum type, String name, String title, String body) {
        standin.World.record("message at next stage: " + type + " \"" + title + "\" \"" + body + "\"");
    }
}
