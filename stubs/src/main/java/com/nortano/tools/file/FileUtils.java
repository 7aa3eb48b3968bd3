/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.tools.file;

import java.util.Arrays;
import java.util.List;

/** The upload extensions the platform allows. */
public class FileUtils {
    private static final List<String> ALLOWED = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "txt", "png", "jpg", "msg", "zip");

    public static boolean isAllowedFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 && ALLOWED.contains(fileName.substring(dot + 1).toLowerCase());
    }
}
