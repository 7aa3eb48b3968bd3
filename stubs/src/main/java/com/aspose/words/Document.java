/* Stand-in for Aspose.Words' Document: "saving" a Word file as PDF copies its bytes, so the package's file handling runs. */
package com.aspose.words;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Document {
    private final String path;

    public Document(String path) throws Exception {
        if (!new File(path).isFile()) {
            throw new java.io.FileNotFoundException(path);
        }
        this.path = path;
    }

    /**
     * Target extension is ignored, unlike Aspose's save.
     */
    public void save(String target) throws Exception {
        Files.copy(new File(path).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
        standin.World.record("file written: " + target);
    }
}
