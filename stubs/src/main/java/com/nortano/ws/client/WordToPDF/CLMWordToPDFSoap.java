/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.ws.client.WordToPDF;

/** The Word-to-PDF web service port; NortanoWSUtils hands out none here. */
public interface CLMWordToPDFSoap {
    void appendChunk(String folder, String fileName, byte[] buffer, long offset, int bytesRead);

    byte[] downloadChunk(String fileName, int offset, int bufferSize);

    long getFileSize(String fileName);

    String runConversion(String folder, String source, String target);

    void setTaskCompleted(String folder);

    String setWorkingFolder2(String name);
}
