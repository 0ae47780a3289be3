package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;
import com.ibatis.sqlmap.engine.type.TypeHandlerFactory;

/**
 * <pre>
 * The Extended SQL map executor delegate.
 * </pre>
 * @see com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate
 */
public class ExtendedSqlMapExecutorDelegate extends SqlMapExecutorDelegate {
    
    /** TypeHandlerFactory instance */
    private TypeHandlerFactory typeHandlerFactory;
    
    /**
     * 
     * @param typeHandlerFactory a TypeHandlerFactory instance
     */
    public ExtendedSqlMapExecutorDelegate(
            TypeHandlerFactory typeHandlerFactory) {
        // Held here and returned by the override, so this factory is used in place of the
        // superclass one.
        this.typeHandlerFactory = typeHandlerFactory;
        // Replaces the default executor, so every statement run through this delegate uses
        // ExtendedSqlExecutor.
        this.sqlExecutor = new ExtendedSqlExecutor();
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate#getTypeHandlerFactory()
     */
    public TypeHandlerFactory getTypeHandlerFactory() {
        return typeHandlerFactory;
    }
}
