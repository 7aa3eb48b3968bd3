/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.document.docpackage;

import java.io.File;

/** A generated document package: a folder whose files were each made from the template of the file's base name. */
public class DocumentPackage {
    final File folder;

    public DocumentPackage(File folder) {
        this.folder = folder;
    }

    public DocumentPackageDescriptor getDescriptor() {
        return new DocumentPackageDescriptor(folder);
    }
}
