package brariza.framework.core.service.filter.timeout;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.ioc.ComponentRegistry;

/**
 * {@link IBizComponentMetaDataRegistry} 에 등록된, 각 트랜젝션 별 메타데이터의 속성 값을 읽어서 반환하는 Provider<br><br>
 * Provider 의 기본값은 30초가 된다.<br><br>
 * 또한, 단위는 반드시 초(Second) 단위로 설정되어야하며, 이외의 속성 값이 적절하지 않은 경우, Default Timeout (기본값되는 30초)를 반환한다.<br>
 * 아래는 트랜젝션별 Timeout 을 설정하는 예시이다.<br>
<pre><code>
	&lt;method id="enrollStudent"&gt;
		&lt;return type="nc.core.dto.NoDTO" /&gt;
		&lt;description&gt;수강을 신청하는 서비스&lt;/description&gt;
		&lt;arguments /&gt;
		&lt;attributes&gt;
			&lt;attribute key="<b>TX_TIMEOUT</b>"&gt;<b>15</b>&lt;/attribute&gt;
		&lt;/attributes&gt;
	&lt;/method&gt;
</code></pre>
 * 본 Provider 를 사용하기 위해서는 아래와 같이 {@link TimeoutCheckFilter} 를 등록해야 한다.<br>
<pre><code>
	&lt;service-filter clazz="nc.core.service.filter.timeout.TimeoutCheckFilter" 
							order="90" applyToLinkRequiresNewOnly="true" applyToMainOnly="true"&gt;
		&lt;properties&gt;
			&lt;property key="transactionTimeoutProvider"&gt;
				&lt;bean id="nc.core.service.filter.timeout.MetadataTimeoutProvider" <b>clazz</b>="nc.core.service.filter.timeout.MetadataTimeoutProvider"&gt;
				&lt;properties&gt;
					&lt;property key="defaultTimeout"&gt;30&lt;/property&gt;
				&lt;/properties&gt;
				&lt;/bean&gt;
			&lt;/property&gt;
		&lt;/properties&gt;
	&lt;/service-filter&gt;
</code></pre>
 */
public class MetadataTimeoutProvider implements ITransactionTimeoutProvider {

	public static final String TRANSACTION_TIMEOUT_METADATA_ATTRIBUTE = "TX_TIMEOUT";

	/**
	 * In seconds; used when TX_TIMEOUT is absent, empty or not a whole number.
	 */
	private long defaultTimeout = 30;
	
	private IBizComponentMetaDataRegistry registry = null;
	
	public void setBizComponentMetadataRegistry(IBizComponentMetaDataRegistry registry) {
		this.registry = registry;
	}

	public void setDefaultTimeout(long defaultTimeout) {
		this.defaultTimeout = defaultTimeout;
	}
	
	public long getTimeout(IValueObject requestData, IOnlineContext onlineCtx) {
		long timeout;
		
		// The registry is looked up on first use when it was not injected.
		if(registry == null) {
			this.registry = (IBizComponentMetaDataRegistry) ComponentRegistry.lookup("nc.core.IBizComponentMetaDataRegistry");
		}
		
		String transactionId = onlineCtx.getTransaction().getTxId();

		// Metadata is keyed by txId, so calls sharing a txId get the same timeout.
		String timeoutString = registry.getMethodMetaData(transactionId).getAttribute(
				TRANSACTION_TIMEOUT_METADATA_ATTRIBUTE);
		
		if ((timeoutString == null) || (timeoutString.equals(""))) {
			timeout = defaultTimeout;
		} else {
			try {
				// "15" gives 15; " 15" or "1.5" fails to parse, because parseLong does not trim or
				// accept decimals, and falls back to the default.
				timeout = Long.parseLong(timeoutString);
			} catch (RuntimeException e) {
				timeout = defaultTimeout;
			}
		}

		return timeout;
	}
}
