/*
 * Unchecked exception for metadata that fails to load. After construction, it can carry a
 * transaction id through setTransactionId, which defaults to null.
 */
package brariza.framework.core.component.internal;

public class MetaDataLoadingException extends RuntimeException{

    private static final long serialVersionUID = 2687844885771244247L;
    
    private String transactionId = null;

    public MetaDataLoadingException( String message ){
        super( message );
    }
    
    public void setTransactionId( String transactionId ){
        this.transactionId = transactionId;
    }
    public String getTransactionId(){
        return transactionId;
    }
}
