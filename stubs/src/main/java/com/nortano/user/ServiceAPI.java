/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.user;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.config.Config;
import com.nortano.config.HostInfo;
import com.nortano.definition.Definition;
import com.nortano.error.BaseException;
import com.nortano.fq.FQNode;
import com.nortano.security.common.WorkgroupPrivilege;
import com.nortano.user.messages.EmbeddedLinkEnum;
import com.nortano.user.messages.MsgTypeEnum;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleImpl;
import com.nortano.ws.ecm.PropertyList;

import standin.World;

/** The platform's services: UI messages, contract generation, workgroups and ownership act on the world and are recorded. */
public class ServiceAPI {
    public static ServiceAPI getServiceAPI() {
        return new ServiceAPI();
    }

    public void changeBundleParent(UserEntity ue, Bundle bundle, Bundle parent) {
        ((BundleImpl) bundle).parent = String.valueOf(parent.getTrackingNumber());
        World.record("parent of " + bundle.getTrackingNumber() + " set to " + parent.getTrackingNumber());
    }

    /** Copies a bundle's components into a new bundle of the same BO and answers its tracking number. */
    public int copyBundle(UserEntity ue, int trackingNumber) {
        BundleImpl source = (BundleImpl) ue.getBundleForTrackingNumber(trackingNumber);
        int trk = 0;
        for (BundleImpl b : World.bundles) {
            trk = Math.max(trk, b.getTrackingNumber());
        }
        trk++;
        BundleImpl copy = new BundleImpl(source.getDefinitionName(), source.getModuleName(), source.getInfoComponentName(), trk, trk,
                source.getName(), ue.getUserWrapper().getUserIDStr(), World.tasks(source.getActiveTaskName()), true, null);
        for (Map.Entry<String, List<Map<String, Object>>> e : source.components.entrySet()) {
            for (Map<String, Object> inst : e.getValue()) {
                copy.instances(e.getKey()).add(new LinkedHashMap<String, Object>(inst));
            }
        }
        World.bundles.add(copy);
        World.record("bundle copied: " + trackingNumber + " -> " + trk);
        return trk;
    }

    public String createBundleDirectLink(Bundle bundle) {
        return getHostUrl() + "controller.jsp?actn=viewSummary&actv=" + bundle.getUniquePath().getPath();
    }

    public String cryptLink(String link) {
        return link;
    }

    public void execWorkFlowOwnershipChange(Bundle bundle, UserEntity ue, int groupID, int userID) throws BaseException {
        execWorkFlowOwnershipChange(bundle, ue, groupID, userID, null);
    }

    public void execWorkFlowOwnershipChange(Bundle bundle, UserEntity ue, int groupID, int userID, Object handshake) {
        ((BundleImpl) bundle).ownerId = String.valueOf(userID);
        World.record("ownership of " + bundle.getTrackingNumber() + " changed: group " + groupID + ", user " + userID);
    }

    /**
     * Generates the Word draft from a template file: writes it under base/attachments and adds a
     * ReqContractAttachment card holding it.
     */
    public void generateContract(Bundle bundle, UserEntity ue, String templateFile) {
        String serverFileName = bundle.getTrackingNumber() + "_" + templateFile;
        File file = new File(Config.getProperty("base") + "/" + Config.getProperty("attachments"), serverFileName);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), ("Contract " + bundle.getTrackingNumber() + " from " + templateFile).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("fileName", templateFile);
        card.put("serverFileName", serverFileName);
        ((BundleImpl) bundle).instances("ReqContractAttachment").add(card);
        World.record("contract generated from template " + templateFile + ": " + file.getPath());
    }

    public void generateContractBasedOnPreviousVersion(Bundle bundle, UserEntity ue, String[] templateFiles) {
        for (String f : templateFiles) {
            generateContract(bundle, ue, f);
        }
    }

    public String generateEmbeddedLinkPattern(EmbeddedLinkEnum type, String url, String text) {
        return "<a href=\"" + url + "\">" + text + "</a>";
    }

    public String getEditComponentLink(FQNode node) {
        return getHostUrl() + "controller.jsp?actn=editComponent&actv=" + node.getUniquePath().getPath();
    }

    public String getHostUrl() {
        return HostInfo.getHostURL("clm") + "/";
    }

    public String getViewDataDefLink(Definition definition, Bundle bundle) {
        return getHostUrl() + "controller.jsp?actn=viewData&actv=" + bundle.getUniquePath().getPath() + "/" + definition.getName();
    }

    /** UpdateBO sets the property lists' values on the bundle's components; other events are recorded. */
    public void invokeEvent(UserEntity ue, String event, String trackingNumber, PropertyList[] lists) {
        BundleImpl b = (BundleImpl) ue.getBundleForTrackingNumber(Integer.parseInt(trackingNumber));
        if ("UpdateBO".equals(event) && b != null && lists != null) {
            for (PropertyList list : lists) {
                for (Map.Entry<String, String> e : list.values().entrySet()) {
                    b.write(null, list.getId() + "/" + e.getKey(), e.getValue());
                }
            }
        }
        World.record("event " + event + " on " + trackingNumber);
    }

    public boolean isImport(UserEntity ue) {
        return World.importMode;
    }

    public void removeUIMessagesByType(MsgTypeEnum type) {
        World.record("messages removed: " + type);
    }

    public void setUseCurrentTransaction(boolean use) {
    }

    public void showCustomMessage(MsgTypeEnum type, String title, String header, String body) {
        World.record("message shown: " + type + " \"" + title + "\" \"" + body + "\"");
    }

    public void showCustomMessage(MsgTypeEnum type, String title, String header, String body, Bundle bundle) {
        showCustomMessage(type, title, header, body);
    }

    public void addActorToWorkgroup(UserEntity ue, Bundle bundle, String privilege, String actorPath, String action, boolean notify) {
        ((BundleImpl) bundle).workgroup.privileges.get(privilege).actors.add(actorPath);
        World.record("workgroup " + privilege + " += " + actorPath);
    }

    public void removeActorFromWorkgroup(UserEntity ue, Bundle bundle, String privilege, String actorPath, boolean notify) {
        WorkgroupPrivilege wp = ((BundleImpl) bundle).workgroup.privileges.get(privilege);
        if (wp.actors.remove(actorPath)) {
            World.record("workgroup " + privilege + " -= " + actorPath);
        }
    }
}
