/*
 * Builds a map from each JNDI name to connection-pool or DataSource properties, choosing the
 * lookup from the server kind and version of the current framework instance. For kinds starting
 * with JB5 or JB6 it reads fixed pool attributes over a JMX connection found through JNDI. For
 * WL10 or WL11 it matches JDBC system resources on the runtime MBean server to the requested
 * names. Otherwise it reflects over the DataSource class's own getters. Every branch unwraps a
 * SpyDataSource and adds "dataSourceClassName" with the inner class name, so each requested name
 * gets a map even when the lookup found nothing; lookup failures are swallowed.
 */
package brariza.framework.integration.jdbc;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;

/**
 * DataSource의 메타정보를 가져오는 유틸리티 클래스이다.
 */
public class SpyDataSourceMetaUtils {
    /**
     * Pool attributes are read in this order for every name in the JB5/JB6 branch. One unreadable
     * attribute stops the whole lookup, so adding a name that a pool lacks can leave the result
     * empty.
     */
    private static final String[] JBOSS5_ATTR_NAMES = { "AvailableConnectionCount",
            "BackGroundValidationMillis", "BlockingTimeoutMillis", "ConnectionCount",
            "ConnectionCreatedCount", "ConnectionDestroyedCount", "Criteria", "IdleTimeoutMinutes",
            "InUseConnectionCount", "MaxConnectionsInUseCount", "MaxSize", "MinSize", "Name",
            "PoolJndiName", "State", "StateString" };

    /**
     * 데이터소스의 메타정보를 반환한다.
     * 
     * @param datasourceMap
     * @return 데이터소스의 메타정보 ( Map(JNDI 명, 속성값))
     */
    public static Map<String, Map<String, Object>> getInformation(
            Map<String, DataSource> datasourceMap) {
        // Keyed by the same names as datasourceMap; it is a HashMap, so iteration order does not
        // follow the input.
        Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();
        //if spyDataSource, DataSource object should be unwrapping 
        WasInstance wasInstance = BaseUtils.getWasInstance(BaseUtils.getFwkId());
        // Kind code and version are joined into one prefix key. For example, kind "WL" with
        // version "10" gives "WL10", which matches the second test below, and "JB" with "6" gives
        // "JB6". Because the tests use startsWith, a joined value such as "WL100" also counts as
        // WL10.
        String wasKind = StringUtils.nvl(wasInstance.getWasKindXd())
                + StringUtils.nvl(wasInstance.getWasVersionNo());
        boolean isJboss5 = wasKind != null && (wasKind.startsWith("JB5") || wasKind.startsWith("JB6"));
        boolean isWebLogic10or11 = wasKind != null
                && (wasKind.startsWith("WL10") || wasKind.startsWith("WL11"));
        // The names are copied once, so every branch walks the same list; each value in
        // datasourceMap must be non-null, because getClass is called on it.
        List<String> jndiNames = new ArrayList<String>(datasourceMap.keySet());
        if (isJboss5) {
            // Metadata for all names is fetched at once before the loop; if that lookup failed
            // partway, names without an entry get an empty map here.
            Map<String, Map<String, Object>> metaMap = getInformationForJBoss5(jndiNames);
            for (String jndiName : jndiNames) {
                DataSource dataSource = datasourceMap.get(jndiName);
                if (dataSource instanceof SpyDataSource) {
                    // Reads the protected field directly, from the same package, so the reported
                    // class is the driver's and not the wrapper's.
                    dataSource = ((SpyDataSource)dataSource).dataSource;
                }
                Map<String, Object> meta = metaMap.get(jndiName);
                if (meta == null)
                    meta = new HashMap<String, Object>();
                // Added after the server attributes, so it overwrites any attribute with the same
                // name; it is written into the map object that the lookup returned.
                meta.put("dataSourceClassName", dataSource.getClass().getName());
                map.put(jndiName, meta);
            }
        }
        else if (isWebLogic10or11) {
            Map<String, Map<String, Object>> metaMap = getInformationForWebLogic10(jndiNames);
            for (String jndiName : jndiNames) {
                DataSource dataSource = datasourceMap.get(jndiName);
                if (dataSource instanceof SpyDataSource) {
                    dataSource = ((SpyDataSource)dataSource).dataSource;
                }
                Map<String, Object> meta = metaMap.get(jndiName);
                if (meta == null)
                    meta = new HashMap<String, Object>();
                meta.put("dataSourceClassName", dataSource.getClass().getName());
                map.put(jndiName, meta);
            }
        }
        else {
            for (String jndiName : jndiNames) {
                DataSource dataSource = datasourceMap.get(jndiName);
                if (dataSource instanceof SpyDataSource) {
                    dataSource = ((SpyDataSource)dataSource).dataSource;
                }
                // In this branch the metadata comes from the unwrapped instance itself rather than
                // from a server query.
                Map<String, Object> meta = getInformationForOther(dataSource);
                if (meta == null)
                    meta = new HashMap<String, Object>();
                meta.put("dataSourceClassName", dataSource.getClass().getName());
                map.put(jndiName, meta);
            }
        }

        return map;
    }

    /*
     *  DataSource 구현 클래스에 선언된 인자 없는 is/get 메서드 중
     *  기본형 또는 String을 반환하는 것의 값을 수집한다.
     */
    private static Map<String, Object> getInformationForOther(DataSource dataSource) {
        // getDeclaredMethods lists only methods declared by the concrete class, not inherited
        // ones, and in no specified order; the LinkedHashMap keeps whatever order it returns.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Method[] methods = dataSource.getClass().getDeclaredMethods();
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                // Any name with either prefix qualifies, for example "getUrl" or "isReadOnly".
                if (m.getName().startsWith("is") || m.getName().startsWith("get")) {
                    Class<?> parameterTypes[] = m.getParameterTypes();
                    if (parameterTypes == null || parameterTypes.length < 1) {
                        Class<?> returnType = m.getReturnType();
                        if (returnType != null && returnType != void.class) {
                            // Only primitive and String return types are invoked, so getters
                            // returning objects, such as the log writer, are never called.
                            if (returnType.isPrimitive() || String.class == returnType) {
                                try {
                                    // Primitive results arrive boxed, so an int 30 is stored as
                                    // Integer 30. Any failure, including an inaccessible private
                                    // method, just leaves that key out.
                                    map.put(m.getName(), m.invoke(dataSource));
                                }
                                catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }//end for
        }
        return map;
    }

    /**
     * Looks up the JMX adaptor under "jmx/invoker/RMIAdaptor" and reads every JBOSS5_ATTR_NAMES
     * attribute of the managed connection pool named after each JNDI name. Any exception ends the
     * loop, and the map holds only the names completed before it.
     */
    private static Map<String, Map<String, Object>> getInformationForJBoss5(List<String> jndiNames) {
        // ManagedConnectionPool Information 조회 
        Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();
        InitialContext ctx = null;
        try {
            ctx = new InitialContext();
            MBeanServerConnection server = (MBeanServerConnection)ctx
                    .lookup("jmx/invoker/RMIAdaptor");

            ObjectName name;
            for (String jndiName : jndiNames) {
                // For the name "mainDs" this gives
                // "jboss.jca:service=ManagedConnectionPool,name=mainDs". A name containing a comma
                // or equals sign is not a valid ObjectName value, so it throws here and ends the
                // loop.
                name = new ObjectName("jboss.jca:service=ManagedConnectionPool,name=" + jndiName);

                Map<String, Object> meta = new LinkedHashMap<String, Object>();
                for (String attrName : JBOSS5_ATTR_NAMES) {
                    meta.put(attrName, server.getAttribute(name, attrName));
                }
                // A pool's map is stored only after all of its attributes were read, so a failure
                // never leaves a half-filled entry.
                map.put(jndiName, meta);
            }
        }
        catch (Exception e) {
        }
        finally {
            // The context is closed on every path, and a failure to close is ignored so it cannot
            // replace the map being returned.
            if (ctx != null) {
                try {
                    ctx.close();
                }
                catch (Exception e) {
                }
            }
        }
        return map;
    }

    /**
     * Queries the runtime MBean server for every JDBC system resource and derives a JNDI name from
     * each descriptor file name. For names that are in jndiNames, it copies every readable
     * attribute of that resource's connection pool parameters. Requested names with no matching
     * resource get no entry.
     */
    private static Map<String, Map<String, Object>> getInformationForWebLogic10(List<String> jndiNames){
        Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();
        // WebLogic 10 
        // JDBCSystemResource의 descriptor 파일명에서 마지막 두 토큰('-' 구분)을 
        // 제외한 앞부분을 JNDI 명으로 간주하여 매칭한다.
        InitialContext ctx = null;
        try{
            ctx = new InitialContext();
            MBeanServer server = (MBeanServer)ctx.lookup("java:comp/env/jmx/runtime");
            Set<?> dataSourceNames = server.queryNames(new ObjectName("com.bea:Name=*,Type=JDBCSystemResource"), null);
          
            if(dataSourceNames!=null){
                Iterator<?> dataSourceNamesIterator = dataSourceNames.iterator();
                while(dataSourceNamesIterator.hasNext()){
                    ObjectName dataSourceName  =  (ObjectName)dataSourceNamesIterator.next();
                    String descriptorFileName = (String)server.getAttribute(dataSourceName, "DescriptorFileName");
                    // Example: "orderDs-4821-jdbc.xml" splits into ["orderDs","4821","jdbc.xml"];
                    // the first length-2 tokens rejoined with "-" give "orderDs", and
                    // "my-ds-4821-jdbc.xml" gives "my-ds". File names with fewer than three tokens
                    // are skipped.
                    String tokens[] = descriptorFileName.split("-");
                    if(tokens.length>=3){
                        StringBuilder buff = new StringBuilder();
                        int i;
                        for(i=0;i<tokens.length-2;i++){
                            if(i>0){
                                buff.append("-");
                            }
                            buff.append(tokens[i]);
                        }
                        String myJndiName = buff.toString();
                        // List.contains compares with equals, so the derived name must match a
                        // requested name exactly, including case.
                        if(jndiNames.contains(myJndiName)){
                            Map<String, Object> meta = new LinkedHashMap<String, Object>();
                            // Follows the Resource and then the JDBCConnectionPoolParams
                            // ObjectNames to reach the MBean that holds the pool settings.
                            ObjectName ResourceName = (ObjectName)server.getAttribute(dataSourceName,"Resource");
                            ObjectName JDBCConnectionPoolParamsName = (ObjectName)server.getAttribute(ResourceName, "JDBCConnectionPoolParams");
                            MBeanInfo JDBCConnectionPoolParamsInfo = server.getMBeanInfo(JDBCConnectionPoolParamsName);
                            MBeanAttributeInfo[] JDBCConnectionPoolParamsAttrs= JDBCConnectionPoolParamsInfo.getAttributes();
                            for(MBeanAttributeInfo attr:JDBCConnectionPoolParamsAttrs){
                                if(attr.isReadable()){
                                    try{
                                        // Only a missing attribute is skipped; any other failure
                                        // here escapes to the outer catch and stops processing of
                                        // all remaining resources.
                                        Object value = server.getAttribute(JDBCConnectionPoolParamsName, attr.getName());
                                        meta.put(attr.getName(),value);
                                    }catch(AttributeNotFoundException e){
                                        
                                    }
                                }
                            }//end for; JDBCConnectionPoolParamsName
                            // If two resources derive the same name, the one iterated later
                            // replaces the earlier one.
                            map.put(myJndiName, meta);
                        }
                    }
                }//end while; dataSourceNames
            }
        }catch(Exception e){
         
        }
        finally{
            if(ctx!=null){
                try{
                    ctx.close();
                }catch(Exception e){
                }
            }
        }
        return map;
    }
}
