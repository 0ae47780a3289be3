/*
 * Builds and caches SQL managers for each business component and datasource in one shared
 * repository. The repository maps a component id to a bundle keyed by datasource id, plus a
 * reserved base entry. A base manager is created from the component's xsql files and the
 * configured SQL map config file. Each datasource manager is a clone of that base, bound to a
 * transaction manager for the datasource found through exact or pattern lookup. Creation failures
 * are cached as FailedSqlManager entries whose cause is rethrown on later lookups. Under hot
 * deploy, component events rebuild a bundle, and with smart deploy a thread can pin a repository
 * copy between setup and close.
 */
package brariza.framework.integration.db.internal;

import com.ibatis.sqlmap.engine.transaction.TransactionManager;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import brariza.framework.core.component.IBizComponentEventListener;
import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.exception.DataException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.service.IUserThreadManager;
import brariza.framework.integration.db.DsFactory;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.db.ISqlManagerFactory;
import brariza.framework.integration.db.TxManagerFactory;
import brariza.framework.integration.ibatis.ExtendedTransactionManager;

import org.apache.commons.logging.Log;
import org.springframework.beans.BeanUtils;

/**
 * Registers itself with the component registry at the end of init, so modifiedComponent receives
 * component change events from then on.
 */
public class SqlManagerFactory extends AbsFwkService //
        implements ISqlManagerFactory, IBizComponentEventListener {

    private Log log = LogManager.getFwkLog();

    /**
     * Reserved bundle key for the uncloned base manager; the meta viewer skips this key when
     * listing datasources.
     */
    static final String BASE_SQL_MANAGER = "base_sql_manager";

    /**
     * The outer map is concurrent. Bundles are synchronized HashMaps, and writes to the base entry are
     * made while holding the bundle's own monitor.
     */
    protected Map<String, Map<String, AbsSqlManager>> repository = new ConcurrentHashMap();

    protected TxManagerFactory txFactory = null;
    protected DsFactory dsFactory = null;
    private IBizComponentMetaDataRegistry registry = null;
    protected Properties datasourceProperties = null;
    /**
     * Concrete manager type instantiated for each base manager through BeanUtils.instantiateClass;
     * PojoSqlManager unless setSqlManagerClassName replaces it.
     */
    private Class<?> sqlManagerClass = PojoSqlManager.class;
    /**
     * Copied onto each datasource clone only when it is created, so a later change does not reach
     * clones already cached.
     */
    private boolean replaceNullResultToEmptyString = false;
    protected Map<String, String> datasourceMap;
    /**
     * Pattern view of the datasource properties or map, rebuilt by both setters; it is only
     * consulted after an exact key lookup fails.
     */
    protected Map<Pattern, String> datasourceRegExpMap;
    private String sqlMapConfigFile;
    private IUserThreadManager userThreadManager;
    private boolean hotDeploy;
    private boolean smartDeploy;

    public void setTxManagerFactory(TxManagerFactory txFactory) {
        this.txFactory = txFactory;
    }

    public void setDsFactory(DsFactory dsFactory) {
        this.dsFactory = dsFactory;
    }

    public void setBizComponentMetaDataRegistry(IBizComponentMetaDataRegistry registry) {
        this.registry = registry;
    }

    /**
     * When both properties and map are set, the properties win in both exact and pattern lookup.
     */
    public void setDatasourceProperties(Properties props) {
        datasourceProperties = props;
        if (log.isInfoEnabled()) {
            log.info("datasourceProperties=" + datasourceProperties);
        }
        initDatasourceRegExpMap();
    }

    public void setDatasourceMap(Map<String, String> datasourceMap) {
        this.datasourceMap = datasourceMap;
        if (log.isInfoEnabled()) {
            log.info("datasourceMap=" + datasourceMap);
        }
        initDatasourceRegExpMap();
    }

    /**
     * Resolving the class at configuration time makes an unknown name fail setup with
     * FwkRuntimeException instead of at first manager creation.
     */
    @SuppressWarnings("unchecked")
    public void setSqlManagerClassName(String className) {
        try {
            sqlManagerClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new FwkRuntimeException("Failed to initialize " + getServiceId()
                    + " finding SqlManager class : no class found with class name = '" + className + "'.");
        }
    }

    public void setSqlMapConfigFile(String sqlMapConfigFile) {
        this.sqlMapConfigFile = sqlMapConfigFile;
    }

    public void setUserThreadManager(IUserThreadManager userThreadManager) {
        this.userThreadManager = userThreadManager;
    }

    public boolean isHotDeploy() {
        return this.hotDeploy;
    }

    public void setHotDeploy(boolean hotDeploy) {
        this.hotDeploy = hotDeploy;
    }
    
    public boolean isSmartDeploy() {
        return this.smartDeploy;
    }
    
    public void setSmartDeploy(boolean smartDeploy) {
        this.smartDeploy = smartDeploy;
    }

    /**
     * Creates a base manager for every registered component with lazyInit true, so the managers
     * are built but not initialized here. A failing component gets a cached failed entry, and its
     * exception is logged so the rest still load. The listener is added only after the loop, so
     * change events raised during loading are not delivered to this object.
     */
    public void init() {

        if (log.isInfoEnabled()) log.info("All Sql Manager start loading.");

        List<IComponentMetaData> componentMetaDataList = registry.getAllComponentMetaData();
        if (componentMetaDataList != null) {
            for (IComponentMetaData componentMetaData : componentMetaDataList) {
                try {
                    getBaseSqlManager(componentMetaData.getFqId(), true);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

        if (log.isInfoEnabled()) log.info("All Sql Manager finished loading.");

        registry.addComponentEventListener(this);

        super.init();
    }

    /**
     * Reruns the whole load; bundles whose base entry already exists are reused, and
     * addComponentEventListener is called again on every refresh.
     */
    public void refresh() {
        init();
    }

    /**
     * Every event type is handled the same way, by a full reload of that component, and only when
     * hot deploy is on.
     */
    public void modifiedComponent(EVENT event, String componentFqId) {
        if (!isHotDeploy()) return;
        reload(componentFqId);
    }

    /**
     * Rebuilds a component's bundle from scratch, so every cached datasource clone is dropped and
     * recreated from the new base on the next lookup.
     */
    public void reload(String componentId) {
        IComponentMetaData componentMetaData = registry.getComponentMetaData(componentId);
        // A component that is no longer registered just has its bundle removed; the logged name is
        // the old base manager's bean name if there was one, else the id.
        if (componentMetaData == null) {
            Map<String, AbsSqlManager> sqlManagerBundle = repository.remove(componentId);
            String beanName = null;
            AbsSqlManager baseSqlManager = sqlManagerBundle != null ? sqlManagerBundle.get(BASE_SQL_MANAGER) : null;
            if (baseSqlManager != null) {
                beanName = baseSqlManager.getBeanName();
            } else {
                beanName = componentId;
            }
            if (log.isInfoEnabled()) log.debug("All SqlManager '" + beanName + "' has been removed.");
            return;
        }
        String componentAlias = getComponentAlias(componentMetaData);
        AbsSqlManager sm = null;
        try {
            // lazyInit is true, so the new base is not initialized here; the first getSqlManager
            // call for this component initializes it.
            sm = getNewBaseSqlManager(componentMetaData, true);
        } catch (Exception e) {
            RuntimeException re = newRuntimeException(e, "SqlManager '" + componentAlias + "' failed reload.");
            sm = new FailedSqlManager(re);
            sm.setBeanName(componentAlias);
            log.error(re.getMessage(), re.getCause());
        }
        // The new bundle is filled before one put swaps it in, so a reader never sees a bundle
        // without its base entry.
        Map<String, AbsSqlManager> sqlManagerBundle = Collections.synchronizedMap(new HashMap<String, AbsSqlManager>());
        sqlManagerBundle.put(BASE_SQL_MANAGER, sm);
        repository.put(componentId, sqlManagerBundle);
        if (sm instanceof FailedSqlManager) {
            RuntimeException re = ((FailedSqlManager) sm).getCause();
            log.error(re.getMessage(), re.getCause());
        } else {
            if (log.isInfoEnabled()) {
                log.info("SqlManager '" + componentAlias + "' finished reload.");
            }
        }
    }

    public void destroy() {
        super.destroy();
    }

    /**
     * Returns the clone for a component and datasource, building and caching it on first use.
     * Example: the first call for "c1" and "ds1" finds no "ds1" entry, gets or creates and
     * initializes the base, clones it with ds1's transaction manager and stores the clone; later
     * calls return that clone. A failure is stored under the datasource id, so later calls rethrow
     * the same exception until reload replaces the bundle.
     */
    public ISqlManager getSqlManager(String componentId, String datasourceId) {

        ISqlManager sqlManager = null;
        // The thread's snapshot is tried only when hot and smart deploy are both on; a null result
        // (no snapshot, or a component not in it) falls through to the live repository.
        if (isHotDeploy() && isSmartDeploy()) {
            sqlManager = getComponentSnapshot(componentId, datasourceId);
        }
        if (sqlManager != null) {
            return sqlManager;
        }

        Map<String, AbsSqlManager> sqlManagerBundle = getBundle(componentId);
        AbsSqlManager sm = sqlManagerBundle.get(datasourceId);
        if (sm == null) {
            // If the base manager failed, its stored cause is thrown here, before any clone is
            // attempted.
            AbsSqlManager bsm = (AbsSqlManager) getBaseSqlManager(componentId, sqlManagerBundle);
            try {
                DataSource ds = getDataSource(datasourceId);
                TransactionManager tm = txFactory.getTxManager(ds);
                // A datasource without a transaction manager is handled like any other clone
                // failure: wrapped, cached and thrown.
                if (tm == null) {
                    throw new DataException("SFKS4002", new String[] {datasourceId});
                }
                sm = bsm.getClone(new ExtendedTransactionManager(tm, datasourceId));
                sm.setReplaceNullResultToEmptyString(replaceNullResultToEmptyString);
                if (log.isDebugEnabled()) {
                    log.debug("SqlManager '" + sm.getBeanName() + "'(" + sm.getClass().getSimpleName()
                            + ") finished clone.");
                }
            } catch (Exception e) {
                String beanName = bsm.getBeanName() + "(" + datasourceId + ")";
                RuntimeException re = new RuntimeException("SqlManager '" + beanName + "'("
                        + sqlManagerClass.getSimpleName() + ") failed clone.", e);
                sm = new FailedSqlManager(re);
                sm.setBeanName(beanName);
                log.error(re.getMessage(), re.getCause());
            }
            sqlManagerBundle.put(datasourceId, sm);
        }
        if (sm instanceof FailedSqlManager) {
            throw ((FailedSqlManager) sm).getCause();
        }
        return sm;
    }

    /**
     * Throws DataException in two cases: when no JNDI name resolves for the id, and when the
     * DataSource factory returns null for that name.
     */
    public DataSource getDataSource(String datasourceId) {

        String jndiName = getDataSourceName(datasourceId);
        if (jndiName == null) {
            throw new DataException("SKFS4001", new String[] {datasourceId});
        }

        DataSource ds = dsFactory.getDataSource(jndiName);
        if (ds == null) {
            throw new DataException("SKFS4002", new String[] {datasourceId});
        }

        return ds;
    }

    /**
     * Tries the exact key first, in the properties if set, else in the map, then the first pattern
     * key that matches the whole id. Example: with only "db_.*" mapped to "jdbc/main", "db_orders"
     * has no exact entry and resolves to "jdbc/main" through the pattern. Returns null when
     * nothing matches.
     */
    public String getDataSourceName(String datasourceId) {
        String jndiName = null;
        if (datasourceProperties != null) {
            jndiName = (String) datasourceProperties.get(datasourceId);
        } else if (datasourceMap != null) {
            jndiName = (String) datasourceMap.get(datasourceId);
        }

        if (jndiName == null) {
            jndiName = findMatchedDataSourceName(datasourceId);
        }
        return jndiName;
    }

    /**
     * Double-checked creation: the unlocked get covers the common case, and the second get under
     * the repository lock stops two threads from each installing a bundle, which would lose the
     * managers cached in one of them.
     */
    protected Map<String, AbsSqlManager> getBundle(String componentId) {
        Map<String, AbsSqlManager> bundle = repository.get(componentId);
        if (bundle == null) {
            synchronized (repository) {
                bundle = repository.get(componentId);
                if (bundle == null) {
                    bundle = Collections.synchronizedMap(new HashMap<String, AbsSqlManager>());
                    repository.put(componentId, bundle);
                }
            }
        }
        return bundle;
    }

    /**
     * Both public forms pass lazyInit false, so the returned base manager is also initialized.
     */
    public ISqlManager getBaseSqlManager(String componentId) {
        return getBaseSqlManager(componentId, false);
    }

    public ISqlManager getBaseSqlManager(String componentId, Map<String, AbsSqlManager> sqlManagerBundle) {
        return getBaseSqlManager(componentId, false, sqlManagerBundle);
    }

    protected ISqlManager getBaseSqlManager(String componentId, boolean lazyInit) {
        Map<String, AbsSqlManager> sqlManagerBundle = getBundle(componentId);
        return getBaseSqlManager(componentId, lazyInit, sqlManagerBundle);
    }

    /**
     * Creates the base entry at most once per bundle, under the bundle's own monitor. A creation
     * error is cached as a FailedSqlManager and its cause is thrown to this caller and to all
     * later ones. With lazyInit false, an uninitialized base is initialized here. If that fails,
     * the entry is replaced by a failed one, so later calls throw instead of retrying.
     */
    protected ISqlManager getBaseSqlManager(String componentId, boolean lazyInit,
            Map<String, AbsSqlManager> sqlManagerBundle) {
        AbsSqlManager sqlManager = (AbsSqlManager) sqlManagerBundle.get(BASE_SQL_MANAGER);
        if (sqlManager == null) {
            boolean creating = false;
            synchronized (sqlManagerBundle) {
                sqlManager = (AbsSqlManager) sqlManagerBundle.get(BASE_SQL_MANAGER);
                if (sqlManager == null) {
                    creating = true;
                    try {
                        sqlManager = getNewBaseSqlManager(componentId, lazyInit);
                    } catch (Exception e) {
                        RuntimeException re = newRuntimeException(e, "Base-SqlManager '" + componentId
                                + "' failed create.");
                        sqlManager = new FailedSqlManager(re);
                        sqlManager.setBeanName(componentId);
                        log.error(re.getMessage(), re.getCause());
                    }
                    sqlManagerBundle.put(BASE_SQL_MANAGER, sqlManager);
                }
            }
            // Only the thread that created the entry logs the failure; other threads just receive
            // the throw below.
            if (creating && sqlManager != null && sqlManager instanceof FailedSqlManager) {
                RuntimeException re = ((FailedSqlManager) sqlManager).getCause();
                log.error(re.getMessage(), re.getCause());
            }
        }
        if (sqlManager != null) {
            if (sqlManager instanceof FailedSqlManager) {
                throw ((FailedSqlManager) sqlManager).getCause();
            }
            if (!lazyInit && !sqlManager.isInitialized()) {
                try {
                    sqlManager.init();
                } catch (Exception e) {
                    String beanName = sqlManager.getBeanName();
                    RuntimeException re = newRuntimeException(e, "SqlManager '" + beanName
                            + "' failed initialize.");
                    sqlManager = new FailedSqlManager(re);
                    sqlManager.setBeanName(beanName);
                    synchronized (sqlManagerBundle) {
                        sqlManagerBundle.put(BASE_SQL_MANAGER, sqlManager);
                    }
                    log.error(re.getMessage(), re.getCause());
                }
            }
        }
        return sqlManager;
    }

    protected AbsSqlManager getNewBaseSqlManager(String componentId) {
        return getNewBaseSqlManager(componentId, false);
    }

    /**
     * Throws DataException when the registry has no metadata for the id.
     */
    protected AbsSqlManager getNewBaseSqlManager(String componentId, boolean lazyInit) {
        IComponentMetaData cmd = registry.getComponentMetaData(componentId);
        if (cmd == null) {
            throw new DataException("SKFS1025", new String[] {componentId});
        }
        return getNewBaseSqlManager(cmd, lazyInit);
    }

    /**
     * Instantiates sqlManagerClass and points it at the shared SQL map config file and the
     * component's xsql file URIs, then initializes it unless lazyInit is set. The bean name is the
     * component alias, which includes the load time and version, so managers from different loads
     * can be told apart in logs.
     */
    protected AbsSqlManager getNewBaseSqlManager(IComponentMetaData cmd, boolean lazyInit) {
        String componentAlias = getComponentAlias(cmd);
        List<String> resources = createComponentXsqlResources(cmd);
        if (resources == null) {
            throw new DataException("SKFS1025", new String[] {componentAlias});
        }
        AbsSqlManager sm =
                (AbsSqlManager) BeanUtils.instantiateClass(sqlManagerClass);
        sm.setBeanName(componentAlias);
        sm.setConfigFile(sqlMapConfigFile);
        sm.setMapResourcePath("N/A");
        sm.setMapResources(resources);
        sm.setUserThreadManager(userThreadManager);
        if (log.isDebugEnabled()) {
            log.debug("Base-SqlManager '" + sm.getBeanName() + "'(" + sqlManagerClass.getSimpleName() + ")"
                    + " has been created. " + (resources != null ? "Resources " + resources.toString() : " ")
                    + "...");
        }
        if (!lazyInit) sm.init();
        return sm;
    }

    public boolean isReplaceNullResultToEmptyString() {
        return replaceNullResultToEmptyString;
    }

    public void setReplaceNullResultToEmptyString(boolean replaceNullResultToEmptyString) {
        this.replaceNullResultToEmptyString = replaceNullResultToEmptyString;
    }

	/**
	 * Compiles each exact key as a regex, so a key that is not a valid pattern makes the setter
	 * throw PatternSyntaxException. LinkedHashMap keeps the source's iteration order, which
	 * decides the winner when several patterns match; for Properties, a hash table, that order is
	 * not the file order.
	 */
	private void initDatasourceRegExpMap() {
		this.datasourceRegExpMap = new LinkedHashMap();
		if (datasourceProperties != null) {
			Iterator iter = datasourceProperties.entrySet().iterator();
			while (iter.hasNext()) {
                Map.Entry<Object, Object> entry = (Map.Entry) iter.next();
                Pattern pattern = Pattern.compile((String) entry.getKey());
                this.datasourceRegExpMap.put(pattern, (String) entry.getValue());
			}
		} else if (datasourceMap != null) {
			Iterator iter = datasourceMap.entrySet().iterator();
			while (iter.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iter.next();
                Pattern pattern = Pattern.compile(((String) entry.getKey()));
                this.datasourceRegExpMap.put(pattern, (String) entry.getValue());
			}
		}
	}

    /**
     * matches() requires the pattern to cover the whole id, not just part of it; the first match
     * in map order wins.
     */
    private String findMatchedDataSourceName(String datasourceId) {
        for (Map.Entry<Pattern, String> entry : this.datasourceRegExpMap.entrySet()) {
            if (entry.getKey().matcher(datasourceId).matches()) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Resolves the component's resource directory URI, adds an xsql subfolder, and returns file
     * URIs only for listed names that exist as regular files. Missing names are skipped, and an
     * empty name list gives an empty list. A malformed or non-file URI raises a RuntimeException
     * that names the metadata file location.
     */
    private List<String> createComponentXsqlResources(IComponentMetaData cmd) {
        List<String> resources = new ArrayList<String>();
        if (cmd.getXsqlNameList().size() > 0) {
            String xsqlRootPath = null;
            try {
                File componentResourceDir = new File(new URI(cmd.getResourceDirLocation()));
                File xsqlDir = new File(componentResourceDir, "xsql");
                xsqlRootPath = xsqlDir.getAbsolutePath();
            } catch (Exception e) {
                throw new RuntimeException("Invalid xsql location for '" + getComponentAlias(cmd)
                        + "'. Component metadata location=" + cmd.getMetadataFileLocation(), e);
            }
            for (String xsqlName : cmd.getXsqlNameList()) {
                String xsqlResourcePath = xsqlRootPath + '/' + xsqlName;
                File f = new File(xsqlResourcePath);
                if (f.isFile()) {
                    resources.add(f.toURI().toString());
                }
            }
        }
        return resources;
    }

    /**
     * Shallow per-thread copy of the component-to-bundle mapping. The bundles themselves are
     * shared, so a clone added through the snapshot also lands in the live bundle, unless a reload
     * has since replaced that bundle. A reload after the copy is not seen by the owning thread.
     */
    private class ComponentSqlManagerSnapshot {

        private Map<String, Map<String, AbsSqlManager>> repository = new ConcurrentHashMap();

        public ComponentSqlManagerSnapshot(Map<String, Map<String, AbsSqlManager>> repository) {
            // Holds the monitor that getBundle uses for creation, so getBundle cannot install a
            // new bundle in the middle of the copy.
            synchronized (repository) {
                this.repository.putAll(repository);
            }
        }

        public Map<String, AbsSqlManager> getBundle(String componentFqId) {
            return this.repository.get(componentFqId);
        }

        /**
         * Clears only the snapshot's own map; the shared bundles and their managers are left
         * intact.
         */
        public void destroy() {
            if (this.repository != null) {
                this.repository.clear();
                this.repository = null;
            }
        }
    }

    /**
     * Keyed by Thread object; an entry stays until closeComponentSnapshot runs on the same thread,
     * so each setup needs a matching close.
     */
    private Map<Thread, ComponentSqlManagerSnapshot> threadComponentSnapshot = new ConcurrentHashMap<Thread, ComponentSqlManagerSnapshot>();

    /**
     * Does nothing unless hot and smart deploy are both on; a repeated call keeps the thread's
     * existing snapshot rather than taking a newer one.
     */
    public void setupComponentSnapshot() {
        if (!isHotDeploy() || !isSmartDeploy())
            return;
        Thread t = Thread.currentThread();
        ComponentSqlManagerSnapshot repositorySnapshot = this.threadComponentSnapshot.get(t);

        if (repositorySnapshot == null) {
            repositorySnapshot = new ComponentSqlManagerSnapshot(repository);
            this.threadComponentSnapshot.put(t, repositorySnapshot);
        }
    }

    public void closeComponentSnapshot() {
        if (!isHotDeploy() || !isSmartDeploy())
            return;
        Thread t = Thread.currentThread();
        ComponentSqlManagerSnapshot shapshot = this.threadComponentSnapshot.remove(t);
        if (shapshot != null) {
            shapshot.destroy();
        }
    }
    
    /**
     * Same clone-and-cache steps as getSqlManager, but against the snapshot's bundle. Returns null
     * when the thread has no snapshot or the snapshot has no bundle for the component, which lets
     * the caller fall back to the live repository.
     */
    protected ISqlManager getComponentSnapshot(String componentId, String datasourceId) {
        Thread t = Thread.currentThread();
        ComponentSqlManagerSnapshot repositorySnapshot = this.threadComponentSnapshot.get(t);

        if (repositorySnapshot == null)
            return null;

        Map<String, AbsSqlManager> sqlManagerBundle = repositorySnapshot.getBundle(componentId);
        if (sqlManagerBundle == null)
            return null;
        AbsSqlManager sm = (AbsSqlManager) sqlManagerBundle.get(datasourceId);
        if (sm == null) {
            AbsSqlManager bsm = (AbsSqlManager) getBaseSqlManager(componentId, sqlManagerBundle);
            try {
                DataSource ds = getDataSource(datasourceId);
                TransactionManager tm = this.txFactory.getTxManager(ds);
                if (tm == null) {
                    throw new DataException("SFKS4002", new String[] {datasourceId});
                }
                sm = bsm.getClone(new ExtendedTransactionManager(tm, datasourceId));
                sm.setReplaceNullResultToEmptyString(this.replaceNullResultToEmptyString);
                if (log.isDebugEnabled()) {
                    log.debug("SqlManager '" + sm.getBeanName() + "'(" + sqlManagerClass.getSimpleName()
                            + ") finished clone.");
                }
            } catch (Exception e) {
                String beanName = bsm.getBeanName() + "(" + datasourceId + ")";
                // Unlike getSqlManager, a DataException cause is passed through as is rather than
                // wrapped.
                RuntimeException re = newRuntimeException(e, "SqlManager '" + beanName + "' failed clone.");
                sm = new FailedSqlManager(re);
                sm.setBeanName(beanName);
                log.error(re.getMessage(), re.getCause());
            }
            sqlManagerBundle.put(datasourceId, sm);
        }
        if (sm instanceof FailedSqlManager) {
            throw ((FailedSqlManager) sm).getCause();
        }
        return sm;
    }
    
    protected ComponentSqlManagerSnapshot getComponentSnapshot() {
        Thread t = Thread.currentThread();
        return (ComponentSqlManagerSnapshot) this.threadComponentSnapshot.get(t);
    }
    
    /**
     * Example: fqId "a.b", loaded at 1000 ms, version 3 gives "a.b-1000-v3".
     */
    protected String getComponentAlias(IComponentMetaData cmd) {
        return cmd.getFqId() + "-" + cmd.getLoadedTimeMillis() + "-v" + cmd.getLoadedVersionNo();
    }
    
    /**
     * A DataException is returned unchanged so its code reaches the caller; any other exception is
     * wrapped with the given message.
     */
    @SuppressWarnings("unchecked")
    private RuntimeException newRuntimeException(Exception cause, String message) {
        if (cause instanceof DataException) return (DataException) cause;
        return new RuntimeException(message, cause);
    }
    
}
