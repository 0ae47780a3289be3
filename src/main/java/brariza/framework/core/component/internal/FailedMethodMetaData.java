/*
 * Stands in for method metadata whose loading failed. It keeps only the component, biz unit,
 * method and transaction ids, and the other accessors throw a RuntimeException wrapping the
 * recorded cause. Callers build it either from the failed metadata or from raw ids, then call
 * setCause so that any later access reports the original failure. getComponentMetaData returns a
 * view that answers only getFqId and throws for everything else.
 */
package brariza.framework.core.component.internal;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IIoLayoutMetaData;
import brariza.framework.core.component.IIoMetaData;
import brariza.framework.core.component.IMethodMetaData;

/**
 * Fail된 Method MetaData를 표현하는 클라스<br>
 * MethodMetaData 로딩단계에서 실패된 정보를 리턴하기 위해서 사용된다. 
 */
public class FailedMethodMetaData implements IMethodMetaData {
	private String transactionId = null; 
	private String componentId = null; 
	private String bizUnitId = null;
	private String id = null; 
	/**
	 * Stays null until setCause; before that, the throwing accessors wrap null.
	 */
	private RuntimeException cause = null;
	
	/**
	 * 생성자
	 */
	public FailedMethodMetaData( IMethodMetaData mmd ) {
		// Requires mmd.getComponentMetaData() to be non-null; only the id accessors of mmd are
		// read.
		this.componentId = mmd.getComponentMetaData().getFqId();
		this.bizUnitId = mmd.getBizUnitId();
		this.id = mmd.getId();
		this.transactionId = mmd.getTransactionId();
	}
	
	/**
	 * 생성자
	 */
	public FailedMethodMetaData( String componentId, String bizUnitId, String methodId, String transactionId ) {
		this.componentId = componentId;
		this.bizUnitId = bizUnitId;
		this.id = methodId;
		this.transactionId = transactionId;
	}
	
	public void setCause( RuntimeException e ) {
		// The message uses the transaction id as it is at this call, so a later setTransactionId
		// does not change it.
		this.cause = new RuntimeException( "Loading Method MetaData for TX_ID='" + transactionId + "' had failed before: ", e );
		// An empty stack trace leaves the wrapper carrying only the message, while the frames come
		// from the wrapped original exception.
		this.cause.setStackTrace(new StackTraceElement[0]);
	}
	
	/**
	 * Returns null until setCause has been called.
	 */
	public RuntimeException getCause() {
		return this.cause;
	}

	public void setTransactionId( String transactionId) {
		this.transactionId = transactionId; 
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#getAttribute(java.lang.String)
	 */
	public String getAttribute( String key ) {
		// Each call builds a new exception whose cause chain is this wrapper, then the setCause
		// wrapper, then the original failure.
		throw new RuntimeException( this.cause );
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#getBizUnitId()
	 */
	public String getBizUnitId() {
		return this.bizUnitId;
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#getBizUnitTypeXd()
	 */
	public String getBizUnitTypeXd() {
		throw new RuntimeException( this.cause );
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#getComponentMetaData()
	 */
	public IComponentMetaData getComponentMetaData() {
		// A new anonymous instance on each call. It reads componentId and cause from the outer
		// object when a method runs, so a later setCause is still seen.
		return new IComponentMetaData() {

			// The only member of this view that returns a value instead of throwing.
			public String getFqId() {
				return componentId;
			}

			public String getAttribute( String key ) {
				throw new RuntimeException( cause );
			}

			public Properties getAttributeAll() {
				throw new RuntimeException( cause );
			}

			public String getBeanFqcn() {
				throw new RuntimeException( cause );
			}

			public String getBizGroupXd() {
				throw new RuntimeException( cause );
			}

			public String getComponentTypeXd() {
				throw new RuntimeException( cause );
			}

			public long getLoadedTimeMillis() {
				throw new RuntimeException( cause );
			}

			public Map<String, IMethodMetaData> getMethodMetaDataMap() {
				throw new RuntimeException( cause );
			}

			public String getName() {
				throw new RuntimeException( cause );
			}

			public String getPackageName() {
				throw new RuntimeException( cause );
			}

			public List<String> getXsqlNameList() {
				throw new RuntimeException( cause );
			}

			public long getLoadedVersionNo() {
				throw new RuntimeException( cause );
			}

			public String getMetadataFileLocation() {
				throw new RuntimeException( cause );
			}

			public String getResourceDirLocation() {
				throw new RuntimeException( cause );
			}

			public Map<String, IIoLayoutMetaData> getIoLayoutMetaDataMap() {
				throw new RuntimeException( cause );
			}

			public String getJndiName() {
				throw new RuntimeException( cause );
			}

			public String getWasInstanceId() {
				throw new RuntimeException( cause );
			}

			public String getJarFileName() {
				throw new RuntimeException( cause );
			}

			public String getIoLayoutResourceDirPath() {
				throw new RuntimeException( cause );
			}
		};
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#getId()
	 */
	public String getId() {
		return this.id;
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#getInputIoMetaData()
	 */
	public IIoMetaData getInputIoMetaData() {
		throw new RuntimeException( this.cause );
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#getMethodName()
	 */
	public String getMethodName() {
		throw new RuntimeException( this.cause );
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#getOutputIoMetaData()
	 */
	public IIoMetaData getOutputIoMetaData() {
		throw new RuntimeException( this.cause );
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#getTransactionId()
	 */
	public String getTransactionId() {
		// Returns the value most recently set by the constructor or setTransactionId.
		return this.transactionId;
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#getUrl()
	 */
	public String getUrl() {
		throw new RuntimeException( this.cause );
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#isFixedLengthed()
	 */
	public boolean isFixedLengthed() {
		throw new RuntimeException( this.cause );
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#isLazyLoading()
	 */
	public boolean isLazyLoading() {
		throw new RuntimeException( this.cause );
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#isWebserviceOpen()
	 */
	public boolean isWebserviceOpen() {
		throw new RuntimeException( this.cause );
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IMethodMetaData#setAttribute(java.lang.String, java.lang.String)
	 */
	public void setAttribute(String key, String value) {
		// The setter throws too, so no attribute can be stored on failed metadata.
		throw new RuntimeException( this.cause );
	}
}
