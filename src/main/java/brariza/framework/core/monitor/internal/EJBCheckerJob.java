/*
 * Verifies registered EJB components. It reads every row of skf_online_component through a data
 * source from the configured factory, looks each component up in JNDI, and checks that the bound
 * object's class lies in the registered package. Mismatches and failed lookups each send a fault
 * alert without stopping the scan. One naming context and one connection serve the whole run and
 * are closed at the end. sqlManagerFactory and dataSourceKey must be set before doJob runs.
 */
package brariza.framework.core.monitor.internal;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;

import brariza.framework.core.log.LogManager;
import brariza.framework.integration.db.ISqlManagerFactory;

public class EJBCheckerJob extends FaultMonitoringJob {
    
    private ISqlManagerFactory sqlManagerFactory;
    
    /**
     * Key passed to sqlManagerFactory.getDataSource to pick the database that holds the component
     * table.
     */
    private String dataSourceKey;

    public void doJob() {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        Context ctx = null;
        
        String componentId;
        String componentName;
        String packageName;
        String jndiName;
        try {
            // An exception here, such as a failure to get the connection or run the query, ends
            // the whole scan with only a printed stack trace and no alert. Rows already checked
            // keep the alerts they sent.
            conn = this.sqlManagerFactory.getDataSource(dataSourceKey).getConnection();
            ctx = new InitialContext();
            
            stmt = conn.createStatement();
            // Rows come in JNDI name order, so checks and their alerts run in that order. Columns
            // are read by name, so the table must keep these column names.
            rs = stmt.executeQuery("select * from skf_online_component order by jndi_name");
            while(rs.next()) {
                componentId = rs.getString("COMPONENT_ID");
                componentName = rs.getString("COMPONENT_NAME");
                packageName = rs.getString("PACKAGE_NAME");
                jndiName = rs.getString("JNDI_NAME");
                // Components whose package starts with "brariza.fwkadmin" are not checked; they
                // appear only in the debug log.
                if (packageName != null && packageName.startsWith("brariza.fwkadmin")) {
                    if (LogManager.getFwkLog().isDebugEnabled()) {
                        LogManager.getFwkLog().debug("-1 pass Component[ID:" + componentId + ",Name="+componentName+",JNDI="+jndiName+",Package="+packageName+"] .");
                    }
                    continue;
                } else {
                    checkEjbComponent(ctx,componentId,componentName,packageName,jndiName);                    
                }
                
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in reverse order of opening, each in its own try, so one close failure does
            // not skip the others.
            if (rs != null) {
                try {rs.close();} catch (Exception ignore) {}
            }
            if (stmt != null) {
                try {stmt.close();} catch (Exception ignore) {}
            }
            if (conn != null) {
                try {conn.close();} catch (Exception ignore) {}    
            }
            if (ctx != null) {
                try {ctx.close();} catch (Exception ignore) {}
            }
        }

    }

    /*
     * look up the component by jndi name and check the package of the bound object
     */
    private void checkEjbComponent(Context context, String componentId,
            String componentName, String packageName, String jndiName) {
        // Exceptions are caught here rather than in doJob, so one bad component is reported and
        // the scan moves on to the next row.
        try {
            Object obj = context.lookup(jndiName);
            
            Package pkg = obj.getClass().getPackage();
            // A prefix test: registered package com.x.order accepts a bound class in
            // com.x.order.impl. A class in com.y gets a mismatch alert with no exception attached.
            if ( pkg.getName() != null && !pkg.getName().startsWith(packageName)) {
                FaultAlerter.getInstance().sendMessage("EJBChecker", "EJBLookup", 
                         20,
                         30,
                         21,null, 
                         "Compponent[ID:" + componentId + 
                         ",Name="+componentName+
                         ",JNDI="+jndiName+
                         ",Package="+packageName+"] Package name does not match registered EJB Object.",
                         null,
                         "Package name does not match.",null,null);
            }
        } catch(Exception e) {
                if (LogManager.getFwkLog().isDebugEnabled()) {
                    LogManager.getFwkLog().debug("2Compponent[ID:" + componentId + ",Name="+componentName+",JNDI="+jndiName+",Package="+packageName+"] ");
                }
                // A failed lookup lands here, as does any other exception in the check, and is
                // reported as not found with the exception attached.
                FaultAlerter.getInstance().sendMessage("EJBChecker", "EJBLookup", 
                        20,
                        30,
                        21, null, 
                        "Compponent[ID:" + componentId + 
                        ",Name="+componentName+
                        ",JNDI="+jndiName+
                        ",Package="+packageName+"] Not Found Error.",
                        e,
                        "EJB Component was not deployed or '*.component' file not synchronized with 'SKF_ONLINE_COMPONENT' table",null,null);
       }
    }
    
    public String getDataSourceKey() {
        return dataSourceKey;
    }

    public void setDataSourceKey(String dataSourceKey) {
        this.dataSourceKey = dataSourceKey;
    }

    public ISqlManagerFactory getSqlManagerFactory() {
        return sqlManagerFactory;
    }

    public void setSqlManagerFactory(ISqlManagerFactory sqlManagerFactory) {
        this.sqlManagerFactory = sqlManagerFactory;
    }

}
