/*
 * Keeps the I/O layout metadata of each component in a cache named "ioLayoutMeta", keyed by the
 * component's fqId, and updates it as components are added, modified or removed. addedComponent
 * and modifiedComponent build a layout directory path from configuration, have the loader read
 * every layout of the component and store the result, also handing the layout map to a
 * ComponentMetaData. Lookups read the same cache, and getIoLayoutMetaData finishes a lazily
 * registered layout on first access through reloadMetaData. The cache manager and loader must be
 * set before any event or lookup, and the configuration manager before the first add or modify.
 */
package brariza.framework.core.component.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.cache.ITimedResourceWatcher;
import brariza.framework.core.component.IBizIoLayoutMetaDataRegistry;
import brariza.framework.core.component.IComponentIoLayoutMetaData;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IIoLayoutMetaData;
import brariza.framework.core.component.IIoLayoutMetaDataLoader;
import brariza.framework.core.exception.WrongConfigurationException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.ExceptionUtil;

import org.apache.commons.logging.Log;

public class BizIoLayoutMetaDataRegistry extends AbsFwkService
        implements IBizIoLayoutMetaDataRegistry {
    private Log log = LogManager.getFwkLog();
    protected IConfigurationManager configurationManager = null;
    protected ICacheManager cacheManager = null;
    protected ITimedResourceWatcher timedResourceWatcher = null;

    protected IIoLayoutMetaDataLoader loader;

    /**
     * Passed to the loader on every add or modify; layouts that come back marked lazy are loaded
     * one by one in getIoLayoutMetaData.
     */
    private boolean ioLazyLoading = false;

    public void setIoLazyLoading(boolean ioLazyLoading) {
        this.ioLazyLoading = ioLazyLoading;
    }

    @Override
    public void init() {
        if (log.isInfoEnabled()) {
            log.info("BizIoLayoutMetaDataRegistry : ioLazyLoading=" + ioLazyLoading);
        }

        super.init();
    }

    /**
     * A null argument is ignored. A WrongConfigurationException from the loader is logged and
     * swallowed, so any entry already cached for the component stays. A RuntimeException from
     * getIoLayoutResourcePath is not caught and reaches the caller.
     */
    public void addedComponent(IComponentMetaData componentMetaData) {
        if (componentMetaData != null) {
            try {
                IComponentIoLayoutMetaData componentIoLayoutMetaData =
                        loader.loadIoLayoutMetaData(componentMetaData,
                                getIoLayoutResourcePath(componentMetaData), ioLazyLoading);

                ICache ioLayoutMetaCache = getCache();
                // The key is the fqId reported by the loaded metadata, and put replaces any
                // earlier entry under that key.
                ioLayoutMetaCache.put(componentIoLayoutMetaData.getFqId(), componentIoLayoutMetaData);
                // 컴포넌트 메타데이터에서도 레이아웃을 볼 수 있게 한다.
                if (componentMetaData instanceof ComponentMetaData) {
                    ((ComponentMetaData) componentMetaData).setIoLayoutMetaDataMap(
                            componentIoLayoutMetaData.getIoLayoutMetaDataMap());
                }
                if (log.isInfoEnabled()) {
                    log.info(
                            "BizIoLayoutMetaDataRegistry : registered " + componentMetaData.getFqId()
                                    + " (" + componentIoLayoutMetaData.getIoLayoutMetaDataMap().size()
                                    + ") with " + componentIoLayoutMetaData.getUrl());
                }

            } catch (WrongConfigurationException e) {
                e.printStackTrace();
                log.error(
                        "BizIoLayoutMetaDataRegistry : registered fail for "
                                + componentMetaData.getFqId(),
                        e);
            }
        }
    }

    /**
     * Reloads every layout of the component, exactly as addedComponent does; only the log wording
     * differs.
     */
    public void modifiedComponent(IComponentMetaData componentMetaData) {
        if (componentMetaData != null) {
            try {
                IComponentIoLayoutMetaData componentIoLayoutMetaData =
                        loader.loadIoLayoutMetaData(componentMetaData,
                                getIoLayoutResourcePath(componentMetaData), ioLazyLoading);

                ICache ioLayoutMetaCache = getCache();
                ioLayoutMetaCache.put(componentIoLayoutMetaData.getFqId(), componentIoLayoutMetaData);
                // 컴포넌트 메타데이터에서도 레이아웃을 볼 수 있게 한다.
                if (componentMetaData instanceof ComponentMetaData) {
                    ((ComponentMetaData) componentMetaData).setIoLayoutMetaDataMap(
                            componentIoLayoutMetaData.getIoLayoutMetaDataMap());
                }
                if (log.isInfoEnabled()) {
                    log.info(
                            "BizIoLayoutMetaDataRegistry : updated ("
                                    + componentIoLayoutMetaData.getIoLayoutMetaDataMap().size() + ") "
                                    + componentMetaData.getFqId() + " with "
                                    + componentIoLayoutMetaData.getUrl());
                }
            } catch (WrongConfigurationException e) {
                e.printStackTrace();
                log.error(
                        "BizIoLayoutMetaDataRegistry : updated fail for "
                                + componentMetaData.getFqId(),
                        e);
            }
        }
    }

    /**
     * Only an id present in the cache is removed, and only that one cache entry. A layout map
     * already handed to a ComponentMetaData is not cleared.
     */
    public void removedComponent(String componentFqId) {
        if (componentFqId != null) {
            ICache ioLayoutMetaCache = getCache();
            IComponentIoLayoutMetaData componentIoLayoutMetaData =
                    (IComponentIoLayoutMetaData) ioLayoutMetaCache.get(componentFqId);

            if (componentIoLayoutMetaData != null) {

                ioLayoutMetaCache.remove(componentFqId);

                if (log.isInfoEnabled())
                    log.info("BizIoLayoutMetaDataRegistry : removed >> " + componentFqId);

            }
        }
    }



    /**
     * Loads one layout from the URL of the given entry and stores it in the component's layout map
     * under the id read from the file. It returns that id, or null when loading fails or the file
     * names another component. In either null case the map is left unchanged. Example: for
     * component "a.b", a file that declares "a.c" is logged and rejected.
     */
    protected String reloadMetaData(IComponentIoLayoutMetaData componentIoLayoutMetaData,
            IIoLayoutMetaData _ioLayoutMetaData) {

        try {
            IIoLayoutMetaData ioLayoutMetaDataNew = loader.loadIoLayoutMetaData(_ioLayoutMetaData.getUrl());

            if (!componentIoLayoutMetaData.getFqId().equals(ioLayoutMetaDataNew.getComponentFqId())) {

                if (log.isErrorEnabled())
                    log.error(
                            "BizIoLayoutMetaDataRegistry : registered fail. \nInvalid componentFqId. <componentFqId="
                                    + componentIoLayoutMetaData.getFqId() + ", layoutComponentFqId="
                                    + ioLayoutMetaDataNew.getComponentFqId() + ", layoutId="
                                    + ioLayoutMetaDataNew.getId() + "> with "
                                    + ioLayoutMetaDataNew.getUrl());
                return null;
            }

            // When the new id equals the old one, this replaces the lazy entry in place. Otherwise
            // the lazy entry stays next to the new one.
            componentIoLayoutMetaData.getIoLayoutMetaDataMap().put(ioLayoutMetaDataNew.getId(),
                    ioLayoutMetaDataNew);

            if (log.isTraceEnabled()) {
                log.trace("BizIoLayoutMetaDataRegistry : registered "
                        + componentIoLayoutMetaData.getFqId() + "#" + ioLayoutMetaDataNew.getId()
                        + " with " + ioLayoutMetaDataNew.getUrl());
            }

            return ioLayoutMetaDataNew.getId();

        } catch (WrongConfigurationException e) {

            e.printStackTrace();
            log.error("BizIoLayoutMetaDataRegistry : load fail. with " + _ioLayoutMetaData.getUrl()
                    + "\n" + ExceptionUtil.toString(e));

            return null;
        }
    }

    /**
     * Fetches each key's value from the cache in turn. The result is a new list, empty when the
     * cache holds nothing.
     */
    public List<IComponentIoLayoutMetaData> getAllComponentIoLayoutMetaData() {
        ICache ioLayoutMetaCache = getCache();

        List<IComponentIoLayoutMetaData> metaList = new ArrayList<IComponentIoLayoutMetaData>();

        if (ioLayoutMetaCache != null) {
            Iterator iterator = ioLayoutMetaCache.keys().iterator();
            while (iterator.hasNext()) {
                metaList.add((IComponentIoLayoutMetaData) ioLayoutMetaCache.get(iterator.next()));
            }
        }
        return metaList;
    }

    /**
     * Returns null for an fqId that has no cached entry.
     */
    public IComponentIoLayoutMetaData getComponentIoLayoutMetaData(String componentFqId) {
        ICache ioLayoutMetaCache = getCache();
        IComponentIoLayoutMetaData componentIoLayoutMetaData =
                (IComponentIoLayoutMetaData) ioLayoutMetaCache.get(componentFqId);

        return componentIoLayoutMetaData;
    }

    public List<IIoLayoutMetaData> getAllIoLayoutMetaData(String componentFqId) {
        ICache ioLayoutMetaCache = getCache();
        IComponentIoLayoutMetaData componentIoLayoutMetaData =
                (IComponentIoLayoutMetaData) ioLayoutMetaCache.get(componentFqId);

        // A fresh copy of the map's values, so callers can change the list without touching the
        // cache. It stays empty for an unknown component.
        List<IIoLayoutMetaData> metaList = new ArrayList<IIoLayoutMetaData>();

        if (componentIoLayoutMetaData != null) {
            metaList.addAll(componentIoLayoutMetaData.getIoLayoutMetaDataMap().values());
        }
        return metaList;
    }


    /**
     * Returns null when the component or layout is unknown, or when a lazy layout cannot be
     * loaded.
     */
    public IIoLayoutMetaData getIoLayoutMetaData(String componentFqId, String ioLayoutId) {
        IIoLayoutMetaData ioLayoutMetaData = null;

        ICache ioLayoutMetaCache = getCache();
        IComponentIoLayoutMetaData componentIoLayoutMetaData =
                (IComponentIoLayoutMetaData) ioLayoutMetaCache.get(componentFqId);

        if (componentIoLayoutMetaData != null) {

            ioLayoutMetaData = componentIoLayoutMetaData.getIoLayoutMetaData(ioLayoutId);

            // a layout registered lazily is loaded on first access; if it is still lazy afterwards, loading failed
            if (ioLayoutMetaData != null && ioLayoutMetaData.isIoLazyLoading()) {

                // The return value is ignored; success is judged by reading the map again below.
                reloadMetaData(componentIoLayoutMetaData, ioLayoutMetaData);

                // The layout is looked up again by the requested id. If the file declared a
                // different id, this still finds the old lazy entry, and the check below turns it
                // into null.
                ioLayoutMetaData = componentIoLayoutMetaData.getIoLayoutMetaData(ioLayoutId);

                if (ioLayoutMetaData.isIoLazyLoading()) {
                    ioLayoutMetaData = null;
                }
            }
        }
        return ioLayoutMetaData;
    }


    @Override
    public void refresh() {

    }

    public void setLoader(IIoLayoutMetaDataLoader loader) {
        this.loader = loader;
    }

    public void setConfigurationManager(IConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    public void setTimedResourceWatcher(ITimedResourceWatcher timedResourceWatcher) {
        this.timedResourceWatcher = timedResourceWatcher;
    }

    @Override
    public void refresh(String key) {

    }


    public void setCacheManager(ICacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }



    /**
     * Creates the cache on first use and fetches it again afterwards. Every add, modify, remove
     * and lookup goes through this method, so they all share one cache.
     */
    private ICache getCache() {
        ICache cache = cacheManager.getCache("ioLayoutMeta");
        if (cache == null) {
            cacheManager.addCache("ioLayoutMeta");
            cache = cacheManager.getCache("ioLayoutMeta");
        }
        return cache;
    }

    /**
     * Computed once, on the first add or modify, from "ear.rootPath" and "xio.path". Later changes
     * to those settings are not seen.
     */
    private String ioLayoutRootPath;

    private String getIoLayoutResourcePath(IComponentMetaData componentMetaData) {
        if (ioLayoutRootPath == null) {
            String earRootPath = configurationManager.getConfig("ear.rootPath");
            File earRoot = new File(earRootPath);
            if (!earRoot.exists()) {
                // ioLayoutRootPath stays null here, so the next add or modify checks the directory
                // again.
                throw new RuntimeException("[ear.rootPath=" + earRootPath + "] does not exist!");
            }
            // An unset or empty "xio.path" falls back to "env/io". Example: an ear root of C:\app
            // gives "C:/app/env/io".
            String xioPath = configurationManager.getConfig("xio.path");
            if (xioPath == null || "".equals(xioPath)) {
                xioPath = "env/io";
            }
            // The regex "\\\\" matches a single backslash, so Windows separators become forward
            // slashes.
            ioLayoutRootPath =
                    earRoot.getAbsolutePath().replaceAll("\\\\", "/") + '/' + xioPath;
        }
        // Unlike the root path, this setting is read on every call. Example with root
        // "C:/app/env/io", jar "biz.jar" and dir "layout": without an extension the path is
        // "C:/app/env/io/biz.jar/layout". With extension "xio" and fqId "a.b" it is
        // "C:/app/env/io/a.b.xio/layout".
        String xioModuleExtension = configurationManager.getConfig("xio.module.extension");
        if (xioModuleExtension == null || "".equals(xioModuleExtension)) {
            return ioLayoutRootPath + '/' + componentMetaData.getJarFileName() + '/'
                    + componentMetaData.getIoLayoutResourceDirPath();
        } else {
            return ioLayoutRootPath + '/' + componentMetaData.getFqId() + '.'
                    + xioModuleExtension + '/' + componentMetaData.getIoLayoutResourceDirPath();
        }
    }

}
