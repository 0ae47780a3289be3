/*
 * Adds database bookkeeping for uploaded files to the upload manager, keyed by program id and
 * document id through the "core.upload.*" statements of sqlManager. createUpload inserts the file
 * records left in the online context, getUploads and getUploadedFileInfoById read them back, and
 * deleteUpload removes both the disk files and the rows. updateUpload combines these: it checks
 * the total size of the files that stay, deletes the ones named for removal, then inserts the new
 * records. Disk paths are rebuilt from the root directory, FILE_PATH and FILE_ID.
 */
package brariza.framework.core.upload.internal;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.upload.FileUploadException;
import brariza.framework.core.util.DateUtils;
import brariza.framework.integration.db.ISqlManager;

/**
 * apache의 commons fileupload를 사용하여 file을 업로드하는 컴포넌트.
 * 
 * @di.define id="componentUploadFileUploadManager"
 * @di.param name="handler" ref="componentUploadBrarizaUploadHandler"
 */
public class FileUploadManager extends JakartaFileUploadManager {
    private static final long serialVersionUID = 1384307157076158516L;

    /**
     * Must be set before any persistence method runs; each one calls it without a null check.
     */
    protected ISqlManager sqlManager;

    /** set sqlManager */
    public void setSqlManager(ISqlManager sqlManager) {
        this.sqlManager = sqlManager;
    }

    protected String getFileParamKey() {
        return "J_FILE";
    }

    public void createUpload(String program_id, String doc_id, IDataSet dataset, IOnlineContext ctx) {
        // Records come from the context attribute "nc_fileUpload_info"; when it is absent nothing
        // is inserted. Each record map is stamped in place with the ids and a yyyyMMddHHmmss
        // creation time before its insert.
        IRecordSet rs = (IRecordSet) ctx.getAttribute("nc_fileUpload_info");
        if (rs != null) {
            Iterator iter = rs.getRecordMaps().iterator();
            while (iter.hasNext()) {
                Map result = (Map) iter.next();
                result.put("PROGRAM_ID", program_id);
                result.put("DOC_ID", doc_id);
                result.put("CREATE_TIME", DateUtils.getCurrentDate("yyyyMMddHHmmss"));
                sqlManager.insert("core.upload.createUpload", result);
            }
        }
    }

    /**
     * Linear scan with equals; a null array or null value gives false, so with no J_FILE_DELETE
     * field no file counts as marked.
     */
    private boolean isExist(Object[] files, Object value) {
        boolean exist = false;
        if (files != null && value != null) {
            for (int i = 0; i < files.length; i++) {
                if (value.equals(files[i])) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    public void updateUpload(String program_id, String doc_id, IDataSet dataset, IOnlineContext ctx) {
        List uploads = this.getUploads(program_id, doc_id, null, null);

        String[] deleteFiles = (String[]) dataset.getFieldArrayMap().get("J_FILE_DELETE");
        long maxFileSize = this.getMaxFileSize();
        int exsistingFileSize = 0; // 기존 등록된 파일의 총 크기
        // Sums FILE_SIZE over the rows that stay; FILE_SIZE must come back as BigDecimal or the
        // cast fails. Example: three 4 MB rows with one marked for deletion give 8 MB, under the
        // 10 MB default, so the update goes on.
        for (int i = 0; i < uploads.size(); i++) {
            Map map = (Map) uploads.get(i);

            if (!isExist(deleteFiles, map.get("FILE_ID"))) {
                exsistingFileSize += ((BigDecimal) map.get("FILE_SIZE")).longValue();
            }
        }
        // The check runs before anything is deleted, so an oversized set leaves disk and database
        // unchanged.
        if (maxFileSize < exsistingFileSize) {
            throw new FileUploadException("Max size is limited to [" + NumberFormat.getNumberInstance().format(maxFileSize) + "] bytes");
        }
        for (int i = 0; i < uploads.size(); i++) {
            Map map = (Map) uploads.get(i);
            if (isExist(deleteFiles, map.get("FILE_ID"))) {
                File uploadFile = new File(this.getRootDirectory() + map.get("FILE_PATH") + "/" + map.get("FILE_ID"));
                if (uploadFile.exists()) {
                    uploadFile.delete();
                }
                // The row is deleted even when no file was found on disk.
                sqlManager.delete("core.upload.deleteUpload", map.get("FILE_ID"));

            }

        }
        this.createUpload(program_id, doc_id, dataset, ctx);

    }

    public void deleteUpload(String program_id, String doc_id, IDataSet dataset, IOnlineContext ctx) {
        List uploads = this.getUploads(program_id, doc_id, dataset, ctx);
        Iterator iter = uploads.iterator();
        while (iter.hasNext()) {
            Map map = (Map) iter.next();
            File uploadFile = new File(this.getRootDirectory() + map.get("FILE_PATH") + "/" + map.get("FILE_ID"));
            if (uploadFile.exists()) {
                uploadFile.delete();
            }
            sqlManager.delete("core.upload.deleteUpload", map.get("FILE_ID"));
        }
    }

    /**
     * dataset and ctx are not used; only the program and document ids filter the query.
     */
    public List getUploads(String program_id, String doc_id, IDataSet dataset, IOnlineContext ctx) {
        Map sqlParam = new HashMap();
        sqlParam.put("PROGRAM_ID", program_id);
        sqlParam.put("DOC_ID", doc_id);
        return sqlManager.queryForList("core.upload.getUploads", sqlParam);

    }

    public Map getUploadedFileInfoById(String file_id) {
        return (Map) sqlManager.queryForObject("core.upload.getUploadedFileById", file_id);
    }
}
