/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.config.Config;
import com.nortano.error.BaseException;

/** Word-to-PDF here copies the file's bytes to the same name with the extension pdf. */
public class AttachmentManager {
    public static AttachmentManager getInstance() {
        return new AttachmentManager();
    }

    public String generatePDF(String path, UserEntity ue) throws BaseException {
        String pdf = path.substring(0, path.lastIndexOf('.') + 1) + "pdf";
        try {
            Files.copy(new File(path).toPath(), new File(pdf).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new BaseException("PDF generation failed for " + path, e);
        }
        standin.World.record("file written: " + pdf);
        return pdf;
    }

    public String getAttachmentFileRoot() {
        return Config.getProperty("base") + "/" + Config.getProperty("attachments");
    }
}
