package brariza.framework.integration.db;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.engine.transaction.TransactionConfig;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;
import com.ibatis.sqlmap.engine.transaction.external.ExternalTransactionConfig;
import com.ibatis.sqlmap.engine.transaction.jdbc.JdbcTransactionConfig;
import com.ibatis.sqlmap.engine.transaction.jta.JtaTransactionConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import brariza.framework.core.exception.SystemRuntimeException;

/**
 * {@link TransactionManager}를 생성하는 factory.
 */
public class TxManagerFactory {

    /** The type. */
    protected String type = null;

    /**
     * Deprecated. Maximum Transaction 사용안함.
     */
    @Deprecated
    protected int maxConcTx = 10;

    /** The tx props. */
    protected Properties txProps;

    /** Commit 요구 여부. default : false */
    protected boolean commitRequired;

    /**
     * 사용안함.
     */
    @Deprecated
    protected DataSource datasource = null;

    /**
     * Sets the transaction type. "JDBC", "JTA", "EXTERNAL" 중 선택하거나 TransactionConfig 클래스 이름을 셋팅한다.
     * 
     * @param type
     *            the new transaction type
     */
    public void setTransactionType(String type) {
        // Unlike DsFactory, this lookup is case-sensitive, so "jdbc" is kept as is and treated as
        // a class name. Any value that is not an alias, including null, is stored unchanged.
        Map<String, String> typeAlias = getTypeAlias();
        try {
            if (typeAlias.get(type) != null) {
                type = typeAlias.get(type);
            }
        } catch (Exception e) {
            throw new SystemRuntimeException("SKF", e);
        }
        this.type = type;
    }

    /**
     * TransactionManager 객체를 생성한다. {@link #setTransactionType(String) type}지정에 따라 사용되는
     * TransactionConfig 구현이 달라진다.
     * 
     * @param datasource
     *            datasource
     * @return TransactionManager
     */
    public TransactionManager getTxManager(DataSource datasource) {
        TransactionManager txManager = null;
        TransactionConfig config = null;
        try {
            // Builds a new TransactionConfig, and so an independent TransactionManager, on every
            // call. setTransactionType must have been called first, or instantiation fails here
            // and is wrapped as SystemRuntimeException "SKF".
            config = (TransactionConfig) Resources.instantiate(type);
            config.setDataSource(datasource);
            // Transaction properties are optional; without them the config keeps its own defaults.
            if (txProps != null) {
                config.setProperties(txProps);
            }
            // Always applied, so the false default is passed on when setCommitRequired was never
            // called.
            config.setForceCommit(commitRequired);
            txManager = new TransactionManager(config);
            return txManager;
        } catch (Exception e) {
            throw new SystemRuntimeException("SKF", e);
        }
    }

    /**
     * Gets the type alias.
     * 
     * @return the type alias
     */
    protected Map<String, String> getTypeAlias() {
        Map<String, String> typeAlias = new HashMap<String, String>(); 
        typeAlias.put("JDBC", JdbcTransactionConfig.class.getName());
        typeAlias.put("JTA", JtaTransactionConfig.class.getName());
        typeAlias.put("EXTERNAL", ExternalTransactionConfig.class.getName());
        return typeAlias;
    }

    /**
     * Deprecated. Maximum Transaction 사용안함.
     * 
     * @param maxConcTx
     *            the max conc tx
     */
    @Deprecated
    public void setMaximumConcurrentTransactions(int maxConcTx) {
        // Stored only; getTxManager does not read it.
        this.maxConcTx = maxConcTx;
    }

    /**
     * Sets the transaction properties properties.
     * 
     * @param props
     *            config properties.
     */
    public void setTransactionProperties(Properties props) {
        txProps = props;
    }

    /**
     * Sets the commit required.
     * 
     * @param forceCommit
     *            the new commit required
     */
    public void setCommitRequired(boolean forceCommit) {
        this.commitRequired = forceCommit;
    }

}
