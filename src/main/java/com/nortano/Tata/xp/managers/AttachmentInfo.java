/*
 * Carries four string values about a document attachment (an absolute document path, a template
 * name, a contract ID and a base path), each set and read through its own plain setter and getter
 * with no validation.
 */
package com.nortano.Tata.xp.managers;

public class AttachmentInfo {

    public AttachmentInfo() {
        super();
    }

    /**
     * Volatile makes each write visible to other threads, but the four fields are updated
     * separately, not as one unit.
     */
    private volatile String docAbsPath;
    private volatile String templateName;
    private volatile String contractID;
    private volatile String basePath;


    public void setDocAbsPath(String docAbsPath) {
        this.docAbsPath = docAbsPath;
    }

    public String getDocAbsPath() {
        return docAbsPath;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setContractID(String contractID) {
        this.contractID = contractID;
    }

    public String getContractID() {
        return contractID;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePath() {
        return basePath;
    }
}
