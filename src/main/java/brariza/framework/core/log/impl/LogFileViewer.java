/*
 * Lists the entries of, and reads byte ranges from, files under a configured log directory.
 * setLogHome normalizes the base path, and getLogFileList and readLogFile then build file paths
 * from it and a caller-supplied name. Both public methods call isRelativePath first and reject any
 * name that has a ".." path segment before touching the file system. A listing returns one map of
 * strings per entry, and a read returns the byte count together with the filled buffer.
 */
package brariza.framework.core.log.impl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brariza.framework.core.util.StringUtils;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * 로그파일을 읽기 위해서 사용된다. random access로 파일을 읽기 위해서 RandomAccessFile을 사용한다.
 * 
 */
public class LogFileViewer {
    /**
     * Formats lastModified milliseconds as a 17-character string that runs from year to
     * milliseconds with no separators.
     */
    private FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");
    private String logHome;

    /**
     * 로그 디렉토리(logHome)를 설정한다.
     * 
     * @param logHome 기준 디렉토리를 설정한다.
     */
    public void setLogHome(String logHome) {
        if (logHome != null) {
            // Backslashes become forward slashes and a trailing "/" is added, so readLogFile can
            // join logHome and a filename by plain concatenation; e.g. "C:\logs" becomes
            // "C:/logs/". A null value is stored unchanged.
            logHome = StringUtils.replaceAll(logHome, "\\", "/");
            if (!logHome.endsWith("/")) logHome += "/";
        }
        this.logHome = logHome;
    }

    /**
     * 하위 파일 리스팅
     * 
     * @param dirname 하위 디렉토리, 누락시 logHome기준으로 파일 리스트
     * @return 파일 정보 목록
     * @throws IOException 상대 경로가 포함된 경우
     */
    public List<Map<String, String>> getLogFileList(String dirname) throws IOException {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (isRelativePath(dirname)) throw new IOException("Can not support relative path. " + dirname);

        if (logHome != null && logHome.length() > 0) {
            // Each child's getAbsolutePath starts with this absolute form, so substrLen cuts it
            // off to give a path below logHome; e.g. base "/var/app/log/" and child
            // "/var/app/log/web/a.log" give fullName "web/a.log".
            String logHomePath = StringUtils.replaceAll(new File(logHome).getAbsolutePath(), "\\", "/");
            if (!logHomePath.endsWith("/")) logHomePath += "/";
            int substrLen = logHomePath.length();
            File dir = new File(logHomePath + (dirname == null ? "" : dirname));

            // listFiles returns null when dir is not a readable directory, and then the list stays
            // empty instead of raising an error; a null or empty logHome also yields an empty
            // list.
            File[] files = dir.listFiles();
            if (dir.exists() && files != null) {
                for (File file : files) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("kind", file.isDirectory() ? "D" : "F");
                    map.put("name", file.getName());
                    map.put("fullName", StringUtils.replaceAll(file.getAbsolutePath(), "\\", "/").substring(substrLen));
                    map.put("length", String.valueOf(file.length()));
                    map.put("lastModified", DATE_FORMAT.format(file.lastModified()));

                    list.add(map);
                }
            }
        }
        return list;
    }

    /**
     * 파일 읽기(Random Access)
     * 
     * @param filename logHome 기준 파일명
     * @param offset 읽기 시작 위치
     * @param length 읽을 길이
     * @return 읽은 길이("length")와 읽은 데이터("bytes")
     * @throws IOException 상대 경로가 포함되었거나 읽기에 실패한 경우
     */
    public Map<String, Object> readLogFile(String filename, int offset, int length) throws IOException {
        RandomAccessFile raf = null;
        try {
            if (isRelativePath(filename)) throw new IOException("Can not support relative path. " + filename);
            // filename is appended directly, relying on setLogHome having ended logHome with "/".
            raf = new RandomAccessFile(logHome + filename, "r");
            // skipBytes skips fewer bytes than asked when offset passes the end of the file, and
            // that short skip is turned into an IOException rather than a read from the wrong
            // position.
            int skipedLen = raf.skipBytes(offset);
            if (skipedLen != offset) throw new IOException("skip fail. " + skipedLen);

            byte[] buff = new byte[length];
            // A single read may fill less than length bytes, so callers must use the returned
            // "length" rather than the buffer size; at end of file it returns -1 and "bytes" is
            // left out of the map.
            int readLen = raf.read(buff, 0, length);

            Map<String, Object> map = new HashMap<String, Object>(2);
            map.put("length", readLen);
            if (readLen != -1) map.put("bytes", buff);
            return map;
        } finally {
            // Closing in finally releases the file handle on every path, and a failing close is
            // ignored so it cannot replace the result or an earlier exception.
            if (raf != null) try {
                raf.close();
            } catch (IOException ignored) { }
        }
    }

    /**
     * Returns true only when a segment is exactly ".."; e.g. "web/../x" splits into web, .., x and
     * is rejected, while "a..b" is accepted; null or empty counts as not relative.
     */
    private boolean isRelativePath(String filename) {
        if (filename == null || filename.length() < 1) return false;

        String[] tokens = StringUtils.stringToArray(StringUtils.replaceAll(filename, "\\", "/"), '/');

        for (String token : tokens) {
            if ("..".equals(token)) return true;
        }
        return false;
    }
}
