/*
 * Writes the cached component metadata as a table: a header row, then one row per cache key with
 * the component's id, name, type, business group, source file, load version and time, and its
 * method, XSQL and IO layout counts.
 */
package brariza.framework.core.component.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.internal.DefaultCacheDataViewer;
import brariza.framework.core.component.IComponentMetaData;

/**
 * ComponentMetaDataCache 의 데이터 뷰어
 *  
 */
public class ComponentMetaDataCacheDataViewer extends DefaultCacheDataViewer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public long getElementCount(ICache cache)
    {
        return cache.getElementCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeData(ICache cache, OutputStream out) throws IOException
    {
        StringBuilder buff = new StringBuilder(512);
        
        // The ten header names must stay in the same order as the ten values written for each row
        // below.
        write(out, buff, 
            "ID",
            "NAME",
            "TYPE",
            "BIZ_GROUP",
            "LOCATION", 
            "LOAD_VERSION",
            "LOAD_TIME_MS",
            "METHOD_COUNT",
            "XSQL_COUNT",
            "IO_LAYOUT_COUNT"
            );
        
        List<Object> keys = cache.keys();
        for (Object key : keys)
        {
            IComponentMetaData entity = (IComponentMetaData)cache.getQuiet(key);
            // A key whose entry is missing gets no row, so there can be fewer rows than keys.
            if (entity == null) continue;
            // A null map or list counts as zero; for example, a component with no IO layout map
            // gets IO_LAYOUT_COUNT 0.
            int methodCount = entity.getMethodMetaDataMap() == null ? 0 : entity.getMethodMetaDataMap().size();
            int ioLayoutCount = entity.getIoLayoutMetaDataMap() == null ? 0 : entity.getIoLayoutMetaDataMap().size();
            int xsqlCount = entity.getXsqlNameList() == null ? 0 : entity.getXsqlNameList().size();
            
            write(out, buff,
                entity.getFqId(),
                entity.getName(),
                entity.getComponentTypeXd(),
                entity.getBizGroupXd(),
                entity.getMetadataFileLocation(),
    		    entity.getLoadedVersionNo(),
    		    entity.getLoadedTimeMillis(),
                methodCount,
                xsqlCount,
                ioLayoutCount
            );
        }
    }
}
