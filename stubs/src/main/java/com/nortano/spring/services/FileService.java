/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.spring.services;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.nortano.config.Config;
import com.nortano.mcp.Attachment;

public class FileService {
    /** A new folder under base/temp for extracting the package. */
    public File getSubTempDirectory(Attachment attachment) {
        try {
            return Files.createTempDirectory(new File(Config.getProperty("base"), "temp").toPath(), "package-").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
