package brariza.framework.core.cache;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 캐시 데이터 조회 인터페이스
 */
public interface ICacheDataViewer {
    
    /**
     * 캐시 데이터 개수를 조회한다.
     * 
     * @param cache 캐시 객체
     * @return 캐시 데이터 개수
     */
    public long getElementCount(ICache cache);
    
    /**
     * 캐시 데이터를 바이트 스트림으로 쓴다.
     * 
     * @param cache 캐시 객체
     * @param out 쓰기할 출력스트림
     * @throws IOException
     */
    public void writeData(ICache cache, OutputStream out) throws IOException;
    
}
