/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.email;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.directemaillinks.DirectLink;
import com.nortano.fq.FQNode;
import com.nortano.user.ServiceAPI;
import com.nortano.wf.Bundle;
import com.nortano.wf.Task;

/**
 * E-mail templates are the world's EmailTemplateBO records (info fields subject, body, to, cc, bcc, replyTo);
 * {param} in a subject or body is filled from the contract's info values.
 */
public class EmailBOManager {
    public static EmailBOManager getInstance() {
        return new EmailBOManager();
    }

    public Bundle getWorkflowEmailBO(UserEntity ue, String name) {
        return ue.getBundleMap("EmailTemplateBO").getBundleFromNameIDTag(name);
    }

    private static String field(Bundle template, String name) {
        Object v = template.getInfoValueObject(name);
        return v == null ? "" : v.toString();
    }

    private static List<String> list(Bundle template, String name) {
        String v = field(template, name);
        return v.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(v.split(",")));
    }

    private static String fill(String text, Bundle context) {
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object v = context.getInfoValueObject(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v.toString()));
        }
        return m.appendTail(sb).toString();
    }

    public List<String> getAttachments(UserEntity ue, String template, Bundle context, Task task, FQNode node) {
        return new ArrayList<String>();
    }

    public List<String> getToRecipients(UserEntity ue, Bundle template, Bundle context) {
        return list(template, "to");
    }

    public List<String> getCcRecipients(UserEntity ue, Bundle template, Bundle context) {
        return list(template, "cc");
    }

    public List<String> getBccRecipients(UserEntity ue, Bundle template, Bundle context) {
        return list(template, "bcc");
    }

    public String getBody(UserEntity ue, Bundle template, Bundle context) {
        return fill(field(template, "body"), context);
    }

    public String getBody(UserEntity ue, UserWrapper user, Bundle template, Bundle context) {
        return getBody(ue, template, context);
    }

    public String getSubject(UserEntity ue, Bundle template, Bundle context) {
        return fill(field(template, "subject"), context);
    }

    public String getReplyTo(UserEntity ue, Bundle template) {
        return field(template, "replyTo");
    }

    public String getNoEmailForIndividiualType(UserEntity ue, String templateName) {
        return "";
    }

    public String getNoEmailForIndividualType(UserEntity ue, Bundle template) {
        return "";
    }

    public String getEmailLink(UserEntity ue, DirectLink link) {
        return ServiceAPI.getServiceAPI().getHostUrl() + "directLink.jsp?" + link;
    }

    public Task getFirstSimpleActiveTask(Task root, UserEntity ue) {
        java.util.Iterator<Task> it = root.getActiveChildrenTasks(ue);
        return it.hasNext() ? it.next() : null;
    }

    public String[] makeRecipientArray(List<String> recipients) {
        return recipients.toArray(new String[0]);
    }
}
