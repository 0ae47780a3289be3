/*
 * Checks each configured data source by opening and closing one connection, and sends a fault
 * alert for each one that fails.
 */
package brariza.framework.core.monitor.internal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DataSourceConnectionCheckJob extends FaultMonitoringJob {
 
    /**
     * Each map serves both as the JNDI environment for InitialContext and as the holder of the
     * lookup name under the key _jndi_name_, so that key is passed to the context too.
     */
    private List<Map<String,String>> connections;
    
    
    public List<Map<String, String>> getConnections() {
        return connections;
    }

    public void setConnections(List<Map<String, String>> connections) {
        this.connections = connections;
    }

    public void doJob() {
        for(Map<String,String> connectionInfo : this.connections) {
            Connection conn = null;
            Context context = null;
            try {
                // Any exception in the context setup, the lookup or getConnection is caught for
                // this entry alone, so one failing data source does not stop the checks of the
                // rest.
                context = new InitialContext(new Hashtable(connectionInfo));
                DataSource ds = (DataSource) context.lookup(connectionInfo.get("_jndi_name_"));
                conn = ds.getConnection();
            } catch(Exception e) {
                e.printStackTrace();
                FaultAlerter.getInstance().sendMessage("DataSourceChecker","DataSource fault detected",
                                                        40,
                                                        40,
                                                        21,null,"DataSource["+ connectionInfo.get("_jndi_name_")+ "] fail",e,null,null,null);
            } finally {
                // The connection is only a probe and is closed at once. Close failures are ignored
                // so the context still gets closed and the loop goes on.
                if( conn != null ) {
                    try { conn.close(); } catch(SQLException ignore) { }
                }   
                if( context != null ) {
                    try { context.close(); } catch(NamingException ignore) { }
                }
            }
        }
    }

}
