package brariza.framework.core.component;

import java.util.Map;

import brariza.framework.core.exception.WrongConfigurationException;

/**
 * 컴포넌트의 메소드 메타데이터를 조회할 때, 
 * 메타데이터의 모든 부분을 가져오지 않고, 조건에 따라 필요한 메타데이터들만 가져올 수 있도록.
 *  
 *
 * 메소드별.Lazy로딩여부 Y일 경우 해당 메소드만 메타데이터 로딩. N 일 경우 컴포넌트 전체 메소드 로딩 
 */
public interface IComponentMetaDataLazyLoader 
{
	
    /**
     * <pre>
     * [업무컴포넌트의 전체 메타데이터 로딩]
     * 업무컴포넌트파일(xml)을 읽어서 bizGroup, 메소드..등 메타데이터를 Map에 로딩함.
     * @param componentFqId fq id
     * @param lazyloadFlag lazy 로딩 여부
     * @return IComponentMetaData
     * @throws WrongConfigurationException
     */
    public IComponentMetaData loadMetaData(String componentFqId, boolean lazyloadFlag) throws WrongConfigurationException;

    
    /**
     * [업무컴포넌트의 특정 메소드 메타데이터 로딩]
     * 업무컴포넌트파일(xml)을 읽어서 해당 메소드 관련 메타데이터만 Map 로딩
     * @param componentMetaData 컴포넌트메타데이터 객체
     * @param methodId 메소드 Id
     * @return 메소드별 IMethodMetaData 맵
     * @throws WrongConfigurationException
     */
    public Map<String, IMethodMetaData> loadMetaData(IComponentMetaData componentMetaData, String methodId) throws WrongConfigurationException;
    
}
