/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.pdf;

import java.io.InputStream;
import java.io.OutputStream;

/** No PDF encryption here. */
public class EncryptPDF {
    public static EncryptPDF getInstance() {
        return new EncryptPDF();
    }

    public boolean canEncrypt() {
        return false;
    }

    public void encrypt(String password, InputStream in, OutputStream out) {
        throw new UnsupportedOperationException("PDF encryption");
    }
}
