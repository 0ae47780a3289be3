package brariza.framework.core.service.txcontrol.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.internal.DefaultCacheDataViewer;
import brariza.framework.core.service.txcontrol.ExpressionTxControlData;

/**
 * 표현식 제어 관련 설정값 운영 환경에서 조회하는 기능 제공.
 * 
 *
 */
public class ExpressionTxControlCacheDataViewer extends DefaultCacheDataViewer {
    /**
     * 캐쉬의 Element 갯수를 반환한다.
     * 
     * @param cache ICache
     * @return Element 갯수
     */
    public long getElementCount(ICache cache) {
        return cache.getElementCount();
    }

    /**
     * 텍스트 정보를 STREAM에 작성하는 메소드이다.
     * 
     * @param cache 캐시 객체
     * @param out  HTTP RESPONSE STREAM
     * @exception IOException HTTP RESPONSE STREAM을 사용하던 중 I/O 오류 발생시
     */
    public void writeData(ICache cache, OutputStream out) throws IOException {
        // The header and each row are written in the same column order. FWK_NODE_ID shows the raw
        // comma-separated wasInstanceId string.
        StringBuilder buff = new StringBuilder(512);
        write(out, buff, "ID", "NAME", "DATE_TYPE", "START_DATE", "END_DATE", "FWK_NODE_ID", "MSG_ID", "EXPRESSION");

        List keys = cache.keys();

        for (Object key : keys) {
            // The cast holds only if every value in this cache is an ExpressionTxControlData.
            ExpressionTxControlData entity = (ExpressionTxControlData) cache.getQuiet(key);
            if (entity == null) continue;
            entity.getWasInstanceId();

            write(out, buff, entity.getControlId(), entity.getControlName(), entity.getControlDateType(), entity.getControlStartDate(),
                    entity.getControlEndDate(), entity.getWasInstanceId(), entity.getMessageId(), entity.getControlExpression());
        }

    }
}
