package brariza.framework.core.transform;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.util.ByteArrayWrap;
import brariza.framework.core.util.PaddableDataOutputStream;

/**
 * 고정길이 전문의 헤더를 읽고 쓰는 파서. FlatTransformer 가 헤더 처리를 위임한다.
 */
public interface IFlatHeaderParser {

    /**
     * 요청 전문 전체를 읽는다.
     */
    public ByteArrayWrap readTotalData(DataInputStream in) throws IOException;

    /**
     * 요청 전문 전체를 미리 검사한다(길이, 전문 끝 등).
     */
    public void preScanTotalData(ByteArrayWrap totalData) throws IOException;

    /**
     * 헤더를 읽어 항목별 맵으로 반환한다.
     */
    public Map parseHeader(DataInputStream in) throws IOException;

    /**
     * 헤더를 읽지 못한 경우에 쓰는 빈 헤더를 만든다.
     */
    public Map makeBlankHeader();

    /**
     * 온라인 컨텍스트 속성과 결과 메시지, 본문(userData)으로 헤더를 out 에 쓴다.
     *
     * @param attributes 온라인 컨텍스트 속성 전체
     * @param resultMessage 결과 메시지
     * @param userData 헤더 뒤에 붙을 본문
     * @param out 헤더를 쓸 스트림
     * @param messageType 전문 구분 (2 : 응답)
     */
    public void writeHeader(Map attributes, IResultMessage resultMessage, ByteArrayWrap userData,
            PaddableDataOutputStream out, int messageType) throws IOException;
}
