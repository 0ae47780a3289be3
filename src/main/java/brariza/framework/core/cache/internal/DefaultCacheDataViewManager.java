package brariza.framework.core.cache.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheDataViewer;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.file.UploadedFile;
import brariza.framework.core.file.UploadedFileUtils;

/**
 * 캐시 뷰어 관리자
 * <br>
 * 등록된 캐시 요약정보 조회 및 캐시 데이터 씨리얼라이즈 관리
 */
public class DefaultCacheDataViewManager {
    
    private ICacheManager cacheManager;
    private ICacheDataViewer defaultCacheViewer;
    private Map<String, ICacheDataViewer> cacheViewers;

    /**
     * 캐시 관리자 설정
     * 
     * @param cacheManager 캐시 관리자
     */
    public void setCacheManager(ICacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }
    
    /**
     * 기본캐시 뷰어 설정
     * 
     * @param defaultCacheViewer 캐시 뷰어
     */
    public void setDefaultCacheViewer(ICacheDataViewer defaultCacheViewer) {
        this.defaultCacheViewer = defaultCacheViewer;
    }
    
    /**
     * 캐시 뷰어 매핑정보 설정
     * 
     * @param cacheViewers 캐시 뷰어 매핑정보
     */
    public void setCacheViewers(Map<String, ICacheDataViewer> cacheViewers) {
        this.cacheViewers = cacheViewers;
    }
    
    /**
     * 전체 캐시 요약정보를 조회한다.
     * 
     * @return 전체캐시 요약 정보
     */
    public List<Map<String,String>> getSummaryAll() {
        // One summary per name, in the order the manager returns them.
        List<Map<String,String>> summaryAll = new ArrayList<Map<String,String>>();
        List<String> names = cacheManager.getCacheNames();
        for (String name : names) {
            summaryAll.add(getSummary(name));
        }
        return summaryAll;
    }
    
    /**
     * 캐시 요약정보 조회
     * <br>
     * 캐시 이름, 캐시 존재여부, 캐시 뷰어 매핑여부, 캐시 설명, 전체 항목수, 힙 영역 항목수, 디스크 영역 항목수
     * 
     * @param cacheId 캐시 이름
     * @return 캐시 요약정보
     */
    public Map<String,String> getSummary(String cacheId) {
        Map<String,String> summary = new HashMap<String,String>();
        ICache cache = cacheManager.getCache(cacheId);
        ICacheDataViewer cacheViewer = getCacheDataViewer(cacheId);
        summary.put("id", cacheId);
        summary.put("exist", String.valueOf(cache != null));
        // True only when a viewer is registered for this id. The default viewer does not count as
        // a mapping.
        summary.put("mapping", String.valueOf(cacheViewers == null ? false : cacheViewers.containsKey(cacheId)));
        // -1 remains only when the cache does not exist. In that case "desc", "countInMemory" and
        // "countOnDisk" are absent from the map.
        long count = -1;
        if (cache != null) {
            summary.put("desc", cache.getDesc());
            summary.put("countInMemory", String.valueOf(cache.getElementCountInMemory()));
            summary.put("countOnDisk", String.valueOf(cache.getElementCountOnDisk()));
            
            if (cacheViewer == null) {
                count = cache.getElementCount();
            } else {
                count = cacheViewer.getElementCount(cache);
                // A negative count from a viewer is clamped to 0, so -1 keeps meaning "cache
                // missing".
                if (count < 0) count = 0;
            }
        }
        summary.put("count", String.valueOf(count));
        return summary;
    }

    /**
     * 해당 캐시데이터를 씨리얼라이즈하여 임시파일에 저장한 후
     * 저장된 임시 파일의 데이터 중 주어진 오프셋부터 지정한 길이만큼 읽어들인다.
     * <br>
     * bytes: 읽은 데이터의 바이트 배열 (파일의 마지막인 경우 없음)
     * <br>
     * length: 읽어들인 실제 길이 (파일의 마지막인 경우 -1, 이경우 임시파일 자동 삭제됨)
     * <br>
     * fileId: 임시파일 아이디
     * <br>
     * 한번 씨리얼라이즈된 파일은 재사용되며,
     * 데이터의 마지막까지 읽어들인 경우 자동으로 삭제된다.
     * 
     * @param cacheId 캐시 이름
     * @param fileId 읽을 대상 임시 파일 아이디 (시작시에는 null)
     * @param offset 읽기 시작할 바이트 오프셋
     * @param length 읽을 바이트 수
     * @return 처리 결과
     * @throws IOException 파일 읽기오류
     */
    public Map<String,Object> readData(String cacheId, String fileId, int offset, int length) throws IOException {
        // 첫 호출인 경우 임시파일 생성 및 데이터 씨리얼라이즈
        if (fileId == null) {
            OutputStream out = null;
            boolean written = false;
            try {
                // Created only when fileId is null. Later calls pass back the returned fileId and
                // read the same snapshot, so cache changes made after the first call are not seen.
                UploadedFile file = UploadedFileUtils.createTempFile("JMX");
                fileId = file.getFileId();
                out = file.getOutputStream();
                
                ICache cache = cacheManager.getCache(cacheId);
                ICacheDataViewer cacheViewer = getCacheDataViewer(cacheId);
                cacheViewer.writeData(cache, out);
                out.flush();
                written = true;
            } finally {
                if (out != null) {
                    try {
                        // Close errors are ignored so they don't replace an exception thrown by
                        // writeData.
                        out.close();
                    } catch (IOException ignored) {}
                }
                if (!written && fileId != null) {
                    try {
                        UploadedFileUtils.deleteFile(fileId, null);
                    } catch (Exception ignored) {}
                }
            }
        }
        
        // 임시파일을 읽기
        boolean isEof = false;
        RandomAccessFile raf = null;
        try {
            UploadedFile file = UploadedFileUtils.getFile(fileId, null);
            raf = file.getRandomAccessFile("r");
                
            // skip
            int skipedLen = raf.skipBytes(offset);
            // skipBytes stops at end of file. For a 100-byte file with offset 150, it skips 100
            // and this throws instead of reporting end of data.
            if (skipedLen != offset) {
                throw new IOException("skip fail. " + skipedLen);
            }
            
            // read
            byte[] buff = new byte[length];
            // This may return fewer than length bytes. With length 4096 and 1000 bytes left, it
            // returns 1000, and the next call at the end gets -1.
            int readLen = raf.read(buff, 0, length);
            Map<String,Object> map = new HashMap<String,Object>(2);
            map.put("fileId", fileId);
            map.put("length", readLen);
            // "bytes" is always the full buffer of size length. When readLen is smaller, only the
            // first readLen bytes are data.
            if (readLen != -1) {
                map.put("bytes", buff);
            } else {
                // Only a read returning -1 deletes the file. A read that ends exactly at the last
                // byte returns a positive length, so one more call is needed to trigger cleanup.
                isEof = true;
            }
            return map;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {}
            }
            if (isEof) {
                try {
                    // A failed delete is ignored so the result map is still returned.
                    UploadedFileUtils.deleteFile(fileId, null);
                } catch (Exception ignored) {}
            }
        }
    }
    
    /**
     * 해당 캐시의 캐시 뷰어를 반환 .<br>
     * 맵핑된 캐시뷰어가 없거나 null일 경우 기본 캐시 뷰어를 반환함.
     * 
     * @param cacheId 캐시 명
     * @return 캐시 뷰어
     */
    protected ICacheDataViewer getCacheDataViewer(String cacheId) {
        // A null map, a missing id or a null entry all fall back to defaultCacheViewer.
        ICacheDataViewer cacheViewer = cacheViewers == null ? null : cacheViewers.get(cacheId);
        if (cacheViewer == null) {
            cacheViewer = defaultCacheViewer;
        }
        return cacheViewer;
    }
}
