package brariza.framework.core.component;

import brariza.framework.core.exception.WrongConfigurationException;

/**
 * 업무 컴포넌트 파일에서 컴포넌트 메타데이터를 생성하는 로더
 */
public  interface IComponentMetaDataLoader {
	
	/**
	 * 업무 컴포넌트 파일(XCMP) 등에서 정보를 읽고 컴포넌트 메타데이터를 생성한다. 예를 들어 XCMP 기반 컴포넌트의 경우, <br/>
	 * <tt>"CustomizedPartyDao.xcmp" 또는 "com.xcompany.dao.CustomizedPartyDao.xcmp"</tt> 전체 패스를 가지고 컴포넌트 파일을 읽어서 컴포넌트 메타 데이터를 생성한다.
	 * @param filePath 컴포넌트 파일 완전한 이름 (package.name.xcmp/dao/xxx.xcmp 또는 CLASSPATH이하 경로)
	 * @return 컴포넌트 메타데이터
	 * @throws WrongConfigurationException
	 */
	public IComponentMetaData loadMetaData( String filePath) throws WrongConfigurationException ;

	
}
