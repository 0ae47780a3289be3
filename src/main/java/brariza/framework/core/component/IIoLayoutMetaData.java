package brariza.framework.core.component;

/**
 * 입출력 레이아웃 메타데이터는 컴포넌트 파일(Xcmp)에서 생성된다. 이 컴포넌트의 정보를 저장하기 위한 정보값 객체이다.
 *  
 *
 */
public interface IIoLayoutMetaData {
    
    /**
     * 입출력 레이아웃 ID 을 조회한다
     * @return 입출력 레이아웃 ID
     */
    public String getId();

    /**
     * 입출력 레이아웃의 name(UI표시용)을 조회한다
     * @return 입출력 레이아웃의 name(UI표시용)
     */
    public String getName();
    /**
     * Description of the layout, beside the display name from getName.
     */
    public String getDescription();

    /**
     * Whether this layout is fixed-length. The per-method counterpart is
     * IMethodMetaData.isFixedLengthed.
     */
    public boolean isFixedLength();

    /**
     * 입출력 레이아웃의 파일 위치(URL)
     */
    public String getUrl();
    
    /**
     * @return 입출력 메타데이터 객체
     */
    public IIoMetaData getIoMetaData();
    
    /**
     * 서비스의 Lazy로딩여부 조회
     * @return boolean Lazy로딩여부
     */
    public boolean isIoLazyLoading();

    /**
     * @return 이 레이아웃이 속한 업무컴포넌트의 FQ ID
     */
    public String getComponentFqId();
    
}
