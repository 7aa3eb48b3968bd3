/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.ws;

import com.nortano.ws.client.WordToPDF.CLMWordToPDFSoap;
import com.nortano.ws.ecm.ECMServiceException;

/** There is no Word-to-PDF web service here. */
public class NortanoWSUtils {
    public static CLMWordToPDFSoap getWord2PDFService() throws ECMServiceException {
        throw new ECMServiceException("No Word-to-PDF service is configured", null);
    }
}
