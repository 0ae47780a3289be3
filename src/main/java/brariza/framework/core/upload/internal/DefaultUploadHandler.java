/*
 * Builds the upload subdirectory as "/" + current date + "/" + the program_id request parameter,
 * and lets every file be written by always returning true.
 */
package brariza.framework.core.upload.internal;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.upload.IUploadHandler;
import brariza.framework.core.util.DateUtils;

public class DefaultUploadHandler implements IUploadHandler {

    public String getDirectoryPath(HttpServletRequest request) {
        // A missing program_id is concatenated as the text "null".
        return "/" + DateUtils.getCurrentDate() + "/" + request.getParameter("program_id");
    }

    public boolean writeFile(File file, HttpServletRequest request) {
        return true;
    }

}
