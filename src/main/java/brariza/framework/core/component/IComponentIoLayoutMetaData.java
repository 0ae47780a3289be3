package brariza.framework.core.component;

import java.util.Map;

/**
 * 컴포넌트 메타 데이터는 컴포넌트 파일(Xcmp) 입출력 레이아웃(IoLayout)에서 생성된다. 이 입출력 레이아웃의 정보를 저장하기 위한 정보 값 객체이다.
 *  
 *
 */
public interface IComponentIoLayoutMetaData {	

	/**
	 * @return fqID
	 */
	public String getFqId();

    /**
     * @return ioLayout의 Id별 IIoLayoutMetaData 맵을 반환한다.
     */
    public Map<String, IIoLayoutMetaData> getIoLayoutMetaDataMap();
        
    /**
     * 입출력 레이아웃의 파일 위치(URL)
     */
    public String getUrl();
    
    /**
     * 입출력 레이아웃의 Id를 전달받아 해당하는 입출력 레이아웃 메타데이터를 반환한다.
     * @return IIoLayoutMetaData
     */
    public IIoLayoutMetaData getIoLayoutMetaData(String ioLayoutId);
	
}
