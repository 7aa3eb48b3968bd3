/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.document.docpackage;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** The descriptor of a package (the platform never names this type; the name is the stand-in's). */
public class DocumentPackageDescriptor {
    private final File folder;

    DocumentPackageDescriptor(File folder) {
        this.folder = folder;
    }

    public Map<String, FileDescriptor> getFileDescriptors() {
        Map<String, FileDescriptor> map = new LinkedHashMap<String, FileDescriptor>();
        for (File f : folder.listFiles()) {
            String name = f.getName();
            map.put(name, new FileDescriptor(new TemplateDescriptor(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name)));
        }
        return map;
    }
}
