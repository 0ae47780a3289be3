package brariza.framework.core.transform;

import java.util.Map;

import brariza.framework.core.util.ByteArrayWrap;

/**
 * 대량 응답을 나누어 보낼 때 분할된 응답 전문 하나씩을 보내는 송신기. FlatBulkTransformer 가 사용한다.
 */
public interface IFlatBulkSplitSender {

    /**
     * 분할된 응답 전문(헤더 + 본문) 하나를 보낸다.
     *
     * @param attributes 온라인 컨텍스트 속성 전체
     * @param splitData 분할된 응답 전문
     */
    public void execute(Map attributes, ByteArrayWrap splitData);

    /**
     * 한 응답의 송신이 끝나면 호출된다.
     */
    public void release();
}
