package brariza.framework.core.util;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.WasInstance;

/**
 * BrariZaService util.
 */
public class BrariZaServiceUtil {
    private static IBizComponentMetaDataRegistry getMetaDataRegistry() {
        // The registry is looked up by key on every call and is not cached here.
        return (IBizComponentMetaDataRegistry) ComponentRegistry.lookup("nc.core.IBizComponentMetaDataRegistry");
    }

    /**
     * getComponentMetaData.
     * @param txId String
     * @return metaData
     */
    public static IComponentMetaData getComponentMetaData(String txId) {
        IMethodMetaData methodMD = getMetaDataRegistry().getMethodMetaData(txId);
        // Null when the registry has no method for this txId.
        if (methodMD == null) {
            return null;
        }
        return methodMD.getComponentMetaData();
    }

    /**
     * getMethodMetaData.
     * @param txId String
     * @return method meta data
     */
    public static IMethodMetaData getMethodMetaData(String txId) {
        return getMetaDataRegistry().getMethodMetaData(txId);
    }

    /**
     * getComponentId.
     * @param txId String
     * @return component id
     */
    public static String getComponentId(String txId) {
        IComponentMetaData compMData = getComponentMetaData(txId);
        if (compMData == null) {
            return null;
        }
        return compMData.getFqId();
    }

    /**
     * getMethodId.
     * @param txId String
     * @return method id
     */
    public static String getMethodId(String txId) {
        IMethodMetaData methodMData = getMetaDataRegistry().getMethodMetaData(txId);
        if (methodMData == null) {
            return null;
        }
        return methodMData.getId();
    }

    /**
     * getComponentMetaDataUsingComponentId.
     * @param componentId String
     * @return component meta data
     */
    public static IComponentMetaData getComponentMetaDataUsingComponentId(String componentId) {
        return getMetaDataRegistry().getComponentMetaData(componentId);
    }

    /**
     * getComponentFqId.
     * @param txId String
     * @return component fq id
     */
    public static String getComponentFqId(String txId) {
        // Returns the same value as getComponentId.
        IComponentMetaData compMData = getComponentMetaData(txId);
        if (compMData == null) {
            return null;
        }
        return compMData.getFqId();
    }

    /**
     * 서비스(컴포넌트 EJB)의 JNDI 명. 메타 데이터가 없으면 null.
     * @param txId String
     * @return jndi name
     */
    public static String getServiceName(String txId) {
        IComponentMetaData compMData = getComponentMetaData(txId);
        return compMData == null ? null : compMData.getJndiName();
    }

    /**
     * 서비스가 배포된 WAS 인스턴스 Id. 메타 데이터가 없거나 지정되지 않으면 null.
     * @param txId String
     * @return was instance id
     */
    public static String getWasInstanceIdInService(String txId) {
        IComponentMetaData compMData = getComponentMetaData(txId);
        return compMData == null ? null : compMData.getWasInstanceId();
    }

    /**
     * getMethodName.
     * @param txId String
     * @return method name
     */
    public static String getMethodName(String txId) {
        IMethodMetaData methodMData = getMetaDataRegistry().getMethodMetaData(txId);
        if (methodMData == null) {
            return null;
        }
        return methodMData.getMethodName();
    }

    /**
     * WAS정보 비교하여 jndiName 지정.
     * @param jndiName EJB호출자에서 입력한 Servie JNDI Name문자열
     * @param wasInstance WasInstance
     * @return EJB호출에 사용할 적합한 JNDI Name
     */
    public static String getJndiName(String jndiName, WasInstance wasInstance) {
        // The prefix is added only once. A null jndiName, or an instance for which isWebsphere7 is
        // false, returns the argument as is.
        if (isWebsphere7(wasInstance) && jndiName != null && !jndiName.startsWith("ejblocal:")) {
            return "ejblocal:" + jndiName;
        } else {
            return jndiName;
        }
    }

    /**
     * websphere7 여부.
     * @param wasInstance WasInstance
     * @return Websphere7 여부
     */
    public static boolean isWebsphere7(WasInstance wasInstance) {
        if (wasInstance == null) {
            return false;
        }
        String wasKind = wasInstance.getWasKindXd();
        String wasVersionNo = wasInstance.getWasVersionNo();
        // && binds tighter than ||, so this is true for "WSP7" with any version, or for "WSP" with
        // a version starting with 7.
        return wasKind != null && ("WSP7".equals(wasKind) || "WSP".equals(wasKind) && wasVersionNo != null && wasVersionNo.startsWith("7"));
    }
}
