/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.tools;

/** Message texts come from the world; a key without a text answers as itself. */
public class LocaleUtil {
    public static String getString(String key) {
        String text = standin.World.texts.get(key);
        return text == null ? key : text;
    }
}
