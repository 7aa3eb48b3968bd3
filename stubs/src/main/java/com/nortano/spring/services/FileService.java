/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.spring.services;

import java.io.File;

import com.nortano.config.Config;
import com.nortano.mcp.Attachment;

public class FileService {
    public File getSubTempDirectory(Attachment attachment) {
        return new File(Config.getProperty("base") + "/temp/package-" + new File(attachment.getFolder()).getName());
    }
}
