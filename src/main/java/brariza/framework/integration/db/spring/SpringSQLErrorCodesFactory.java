/*
 * Supplies an SQLErrorCodesFactory that reads the path sql-error-codes.xml from a file bundled
 * under this package, while every other path loads unchanged.
 */
package brariza.framework.integration.db.spring;

import brariza.framework.core.ioc.SpringRegistry;

import org.springframework.core.io.Resource;
import org.springframework.jdbc.support.SQLErrorCodesFactory;

/**
 * Spring 버전별 SQLErrorCodesFactory 통합을 위한 클래스이다.
 */
public class SpringSQLErrorCodesFactory extends SQLErrorCodesFactory {

	private static final String MODIFIED_SQL_ERROR_CODES_OVERRIDE_PATH = "brariza/framework/integration/db/spring/spring-sql-error-codes.xml";
	/**
	 * Created when the class loads. SQLErrorCodesFactory reads its definitions in its constructor,
	 * so the loadResource override already applies during that read.
	 */
	private static final SQLErrorCodesFactory instance = new SpringSQLErrorCodesFactory();

	/**
	 * 파일명이 "sql-error-codes.xml"인 경우 "spring-sql-error-codes.xml"으로 변경하여 읽어들인다.
	 */
	@Override
	protected Resource loadResource(String path) {
		if ("sql-error-codes.xml".equals(path)) {
			path = MODIFIED_SQL_ERROR_CODES_OVERRIDE_PATH;
		}
		return super.loadResource(path);
	}
	
	public static SQLErrorCodesFactory getInstance() {
		// Below Spring 3 the redirected singleton is returned; otherwise Spring's own factory is
		// returned, which does not use the redirect.
		if (SpringRegistry.isSpringVersionBelow3()) {
			return instance;
		} else {
			return SQLErrorCodesFactory.getInstance();
		}
	}
	
}
