package brariza.framework.core.cache.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheDataViewer;
import brariza.framework.core.util.StringUtils;

/**
 * 기본 캐시 뷰어
 * <br>
 */
public class DefaultCacheDataViewer implements ICacheDataViewer {

    /* (non-Javadoc)
     * @see brariza.framework.core.cache.ICacheDataViewer#getElementCount(brariza.framework.core.cache.ICache)
     */
    @Override
    public long getElementCount(ICache cache) {
        return cache.getElementCount();
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.cache.ICacheDataViewer#writeData(brariza.framework.core.cache.ICache, java.io.OutputStream)
     */
    @Override
    public void writeData(ICache cache, OutputStream out) throws IOException {
        // One builder is reused for every row. write() clears it before each row.
        final StringBuilder buff = new StringBuilder(512);
        
        // header
        write(out, buff, "KEY", "VALUE");
        
        // contents
        List<Object> keys = cache.keys();
        for (Object key : keys) {
            // getQuiet is used so dumping the cache does not count as hits.
            write(out, buff, key, cache.getQuiet(key));
        }
    }

    /**
     * 한 라인(row)를 텍스트(CSV) 형태로 변환하여 씁니다.
     * 
     * @param out 출력 스트림
     * @param buff 변환에 사용할 버퍼
     * @param values 쓸 값의 배열
     * @throws IOException
     */
    protected void write(OutputStream out, StringBuilder buff, Object... values) throws IOException {
        // Null or empty values write nothing, not even a newline.
        if (values != null) {
            final int len = values.length;
            if (len > 0) {
                buff.setLength(0);
                buff.append(toCSVString(values[0]));
                for (int i=1; i<len; ++i) {
                    buff.append(',');
                    buff.append(toCSVString(values[i]));
                }
                // getBytes() uses the platform default charset, and each row ends with '\n' only.
                out.write(buff.toString().getBytes());
                out.write('\n');
            }
        }
    }
    
    /**
     * Object -> String 변환시 CSV 형식(컨텐츠에 콤마가 있는 경우 ""로 묶음)으로 변경합니다.
     * 
     * @param value 변환할 값
     * @return CSV형식의 문자열
     */
    protected String toCSVString(Object value) {
        // A null value is passed on as null rather than as the text "null".
        return StringUtils.toCSVString((value == null ? null : value.toString()), ',','"');
    }
}
