/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.document.docpackage;

public class FileDescriptor {
    private final TemplateDescriptor template;

    FileDescriptor(TemplateDescriptor template) {
        this.template = template;
    }

    public TemplateDescriptor getTemplate() {
        return template;
    }
}
