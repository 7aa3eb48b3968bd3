/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.document.docpackage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DocumentPackageReader {
    private final DocumentPackage documentPackage;

    public DocumentPackageReader(DocumentPackage documentPackage) {
        this.documentPackage = documentPackage;
    }

    public void extractAll(File target) throws IOException {
        for (File f : documentPackage.folder.listFiles()) {
            Files.copy(f.toPath(), new File(target, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
