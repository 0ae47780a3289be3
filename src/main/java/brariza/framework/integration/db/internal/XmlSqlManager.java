/*
 * Builds an iBatis SqlMapClient from one configuration file through SqlMapClientHelper and hands
 * it to AbsSqlManager, either in the protected constructor or when init is called. Build failures
 * are rethrown as DataException with code SKFS4003 and the file name. A logging switch can
 * suppress the per-statement SQL logging inherited from the base class.
 */
package brariza.framework.integration.db.internal;

import java.io.IOException;
import java.util.List;

import brariza.framework.core.exception.DataException;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.ibatis.SqlMapClientHelper;

public class XmlSqlManager extends AbsSqlManager implements ISqlManager {

	// 쿼리 로깅 옵션값
	protected boolean logEnabled = true;
	
	public XmlSqlManager() {
		
	}

	protected XmlSqlManager(String config) {
		try {
			setSqlMap(SqlMapClientHelper.buildSqlMapClient(config, null));
		} catch (IOException e) {
			throw new DataException("SKFS4003", new String[]{config,""},e);
		}
	}


	/**
	 * Always throws, like setMapResources; this manager is configured only through its
	 * configuration file.
	 */
	public void setMapResourcePath(String mapResourcePath) {
		throw new UnsupportedOperationException();
	}

	public void setMapResources(List<String> mapResources) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Marks the manager initialized only after the client builds, using the configFile inherited
	 * from AbsSqlManager; a failure leaves it uninitialized.
	 */
	public void init() {
		
		try {
			setSqlMap(SqlMapClientHelper.buildSqlMapClient(configFile,null));
			setInitialized(true);
		} catch (Exception e) {
			throw new DataException("SKFS4003", new String[]{configFile,""},e);
		}
	}
	
	public ISqlManager getOtherMapper(String config) {
		return null;
	}

	public ISqlManager getOtherManager(String datasourceName) {
		return null;
	}
	
    /**
     * 로깅 사용 여부를 지정한다.
     * 
     * @param logEnabled 사용 여부
     */
    public void setLogEnabled(boolean logEnabled) {
    	this.logEnabled = logEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected long startSqlLog(String mapStmtName, Object queryParam) {
    	if (logEnabled) {
    		return super.startSqlLog(mapStmtName, queryParam);
    	}
    	return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void endSqlLog(long startDatetime, String mapStmtName, Object queryParam) {
    	if (logEnabled) {
    		super.endSqlLog(startDatetime, mapStmtName, queryParam);
    	}
    }
	
}
