/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.document.docpackage;

/** The template a file was made from (the platform never names this type; the name is the stand-in's). */
public class TemplateDescriptor {
    private final String name;

    TemplateDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
