/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.spring.services;

import java.io.File;

import com.nortano.document.docpackage.DocumentPackage;
import com.nortano.mcp.Attachment;

public class DocumentPackageService {
    public DocumentPackage getDocumentPackage(Attachment attachment) {
        return new DocumentPackage(new File(attachment.getFolder()));
    }
}
