package brariza.framework.integration.db;

import javax.sql.DataSource;

import brariza.framework.core.prototype.ILifeCycle;

/**
 * ISqlManager를 생산하는 interface이다.
 * 
 */
public interface ISqlManagerFactory extends ILifeCycle {

    /**
     * 지정한 파라메터로 ISqlManager 객체를 생성하여 반환한다.
     * 
     * @param managerName
     *            생성할 ISqlManager의 논리적 이름
     * @param dataSourceName
     *            ISqlManager가 놓일 DB
     * @return ISqlManager 객체
     */
    public abstract ISqlManager getSqlManager(String managerName, String dataSourceName);

    /**
     * 간단한 구성으로 이루어진 ISqlManager 객체를 생성하여 반환한다.
     * 
     * @param managerName
     *            설정파일에 설정된 sqlmap 이름
     * @return ISqlManager
     */
    public abstract ISqlManager getBaseSqlManager(String managerName);

    /**
     * 특정 dataSource를 조회한다.
     * 
     * @param dataSourceName
     *            dataSource 이름
     * @return dataSource
     */
    public abstract DataSource getDataSource(String dataSourceName);

    /**
     * 지정한 ISqlManager를 재초기화한다.
     * 
     * @param specificSqlMapClientKey
     *            재초기화하고자 하는 ISqlManager 이름
     */
    public abstract void reload(String specificSqlMapClientKey);

    /**
     * Sets the component snapshot.
     */
    public void setupComponentSnapshot();

    /**
     * Close component snapshot.
     */
    public void closeComponentSnapshot();
}
