/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.email;

import java.util.Arrays;
import java.util.List;

/** Sending a mail records it. */
public class EmailManager {
    public static boolean sendEmail(String subject, String body, String[] to, String[] cc, String[] bcc, String replyTo,
            String noEmailForIndividualType, List<String> attachments) {
        standin.World.record("mail sent: to " + Arrays.toString(to) + " cc " + Arrays.toString(cc) + " subject \"" + subject
                + "\" body \"" + body + "\" attachments " + attachments);
        return true;
    }
}
