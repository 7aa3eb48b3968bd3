/*
 * A singleton that turns localized message properties into HTML for a workflow bundle and user,
 * then writes it into a field or shows it as a popup. Each text is looked up through LocaleUtil
 * and passed through LinkUtils.updateHtml with the bundle and user. Nothing is shown when the
 * service reports the user as an import. The show* overloads only pick a MsgTypeEnum and resolve
 * the bundle and user before delegating to showPopUpMessage. init reads a comma-separated list of
 * properties whose field names setFieldTip uses as given.
 */
package com.nortano.ps.xp.managers;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.ps.commonUtils.LinkUtils;
import com.nortano.tools.LocaleUtil;
import com.nortano.user.messages.MsgTypeEnum;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleProxy;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MessageManager {
    public final static String SLASH = "/";
    public final static String DIRECT_FIELD_ACCESS_REQ = "directFieldAccessReq";
    private final static Logger logger = Logger.getLogger(MessageManager.class);
    /**
     * Static list filled by init; because getInstance creates at most one instance, it is filled
     * only once.
     */
    private static List<String> propertiesRequireDirectFieldAccess = new ArrayList<String>();

    private static MessageManager instance;

    private MessageManager() {
        init();
    }

    /**
     * Synchronized lazy creation guarantees a single instance and a single run of init.
     */
    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    private void init() {
        String directFieldAccessReq = LocaleUtil.getString(DIRECT_FIELD_ACCESS_REQ);
        // A lookup that returns the key name itself is treated as "no list configured". Otherwise
        // "a, b" yields the entries "a" and "b" after trimming.
        if (!DIRECT_FIELD_ACCESS_REQ.equals(directFieldAccessReq)) {
            String[] result = directFieldAccessReq.split(",");
            for (String key : result) {
                propertiesRequireDirectFieldAccess.add(key.trim());
            }
        }
    }

    /**
     * Returns "" both for import users and for properties with no text, so callers cannot tell
     * these cases apart.
     */
    public String getMessageText(ComponentEvaluator ce, String property) {
        if (PSManager.getServiceAPI().isImport(ce.getUser())) {
            return "";
        }

        String message = LocaleUtil.getString(property);
        if (message == null) {
            return "";
        }

        message = LinkUtils.updateHtml((Bundle) ce.getBundleProxy().getTargetRef(), ce.getUser(), message, true);
        return message;
    }

    /**
     * Returns false without touching the field when the property has no text; otherwise it writes
     * the processed HTML and returns true.
     */
    public boolean setFieldTip(ComponentEvaluator ce, String property, String fieldIntName) {
        String html = LocaleUtil.getString(property);
        logger.debug("property=" + property + "   value=" + html);
        if (html == null) {
            return false;
        }

        BundleProxy bundleProxy = ce.getBundleProxy();
        Bundle targetRef = (Bundle) bundleProxy.getTargetRef();
        String message = LinkUtils.updateHtml(targetRef, ce.getUser(), html, true);
        // Properties on the direct-access list keep fieldIntName unchanged. Others get a leading
        // slash only when the name contains no slash at all: "tip" becomes "/tip", while "a/tip"
        // stays as it is.
        if (!propertiesRequireDirectFieldAccess.contains(property)) {
            if (!fieldIntName.startsWith(SLASH) && !fieldIntName.contains(SLASH)) {
                fieldIntName = SLASH + fieldIntName;
            }
        }
        ce.setValue(fieldIntName, message);
        return true;
    }

    public boolean showErrorMessage(Bundle bundle, UserEntity user, String titleProperty, String bodyProperty) {
        return showPopUpMessage(MsgTypeEnum.ERROR, bundle, user, titleProperty, bodyProperty);
    }

    public boolean showErrorMessage(FQNodeEvaluator fqNode, String titleProperty, String bodyProperty) {
        Bundle b = getBundle(fqNode);
        return showPopUpMessage(MsgTypeEnum.ERROR, b, fqNode.getUser(), titleProperty, bodyProperty);
    }

    public boolean showSuccessMessage(FQNodeEvaluator fqNode, String titleProperty, String bodyProperty) {
        Bundle b = getBundle(fqNode);
        return showPopUpMessage(MsgTypeEnum.SUCCESS, b, fqNode.getUser(), titleProperty, bodyProperty);
    }

    private Bundle getBundle(FQNodeEvaluator fqNode) {
        BundleProxy bp = PSManager.getBundleProxy(fqNode);
        return (Bundle) bp.getTargetRef();
    }

    public boolean showSuccessMessage(Bundle bundle, UserEntity user, String titleProperty, String bodyProperty) {
        return showPopUpMessage(MsgTypeEnum.SUCCESS, bundle, user, titleProperty, bodyProperty);
    }

    public boolean showWarningMessage(Bundle bundle, UserEntity user, String titleProperty, String bodyProperty) {
        return showPopUpMessage(MsgTypeEnum.WARNING, bundle, user, titleProperty, bodyProperty);
    }

    public boolean showInfoMessage(Bundle bundle, UserEntity user, String titleProperty, String bodyProperty) {
        return showPopUpMessage(MsgTypeEnum.INFO, bundle, user, titleProperty, bodyProperty);
    }

    public boolean showInfoMessage(ComponentEvaluator ce, String titleProperty, String bodyProperty) {
        Bundle bundle = getBundle(ce);
        UserEntity user = ce.getUser();
        return showPopUpMessage(MsgTypeEnum.INFO, bundle, user, titleProperty, bodyProperty);
    }

    /**
     * Returns false and shows nothing for import users or a missing body; the title is not checked
     * before it is passed to updateHtml.
     */
    public boolean showPopUpMessage(MsgTypeEnum msgType, Bundle bundle, UserEntity user, String titleProperty,
                                    String bodyProperty) {
        if (PSManager.getServiceAPI().isImport(user)) {
            return false;
        }

        String body = LocaleUtil.getString(bodyProperty);
        String title = LocaleUtil.getString(titleProperty);
        if (body == null) {
            return false;
        }

        body = LinkUtils.updateHtml(bundle, user, body, true);
        title = LinkUtils.updateHtml(bundle, user, title, true);
        // Applied after link processing, so the leading break goes in front of the final HTML.
        body = addTataDivider(body);
        LinkUtils.getServiceAPI().showCustomMessage(msgType, title, title, body, bundle);
        return true;
    }

    @Deprecated
    private String addTataDivider(String body) {
        if (!body.isEmpty() && !body.startsWith("<br>") && !body.startsWith("</br>")) {
            body = "<br>" + body;
        }
        return body;
    }
}
