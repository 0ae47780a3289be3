package brariza.framework.core.component;

import brariza.framework.core.exception.WrongConfigurationException;

/**
 * 컴포넌트의 입출력 레이아웃 메타데이터를 조회한다.
 */
public interface IIoLayoutMetaDataLoader {
       
    /**
     * [입출력 레이아웃 전체 메타데이터 로딩]
     * 업무컴포넌트파일(xcmp xml)을 읽어서 ioLayout 속성, ioLayout 메타데이터를 Map에 로딩함.
     * @param compMetaData    컴포넌트메타데이터 객체
     * @param ioLayoutId      IO 레이아웃 id
     * @param 로딩여부 lazy loading 여부
     * @return IComponentIoLayoutMetaData
     * @throws WrongConfigurationException
     */
    public IComponentIoLayoutMetaData loadIoLayoutMetaData(IComponentMetaData compMetaData, String ioLayoutId, boolean 로딩여부)
                throws WrongConfigurationException;

    /**
     * [IOLayout 단일 파일 읽기]
     * - IOLayout 파일을 읽어서 ioMetaData Map에 로딩함.
     * @param ioLayoutFilePath IOLayout 파일 경로
     * @return IIoLayoutMetaData
     * @throws WrongConfigurationException
     */
    public IIoLayoutMetaData loadIoLayoutMetaData(String ioLayoutFilePath)
                throws WrongConfigurationException;
    
}
