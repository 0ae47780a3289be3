package brariza.framework.core.service.dynamic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;

/**
 * 
 * BizComponent 메소드를 Dynamic 하게 호출하는 부모 클래스
 */
@SuppressWarnings({ "unused", "unchecked" })
public abstract class AbstractBizMethodInvoker {
    
    //////////////////////////////////////////////////////////////////////////
    //  Instance Variables
    //////////////////////////////////////////////////////////////////////////
    protected Log logger = LogManager.getFwkLog();
    
    /**
     * 컴포넌트 메타데이타 레지스트리
     */
    private IBizComponentMetaDataRegistry componentMetaDataRegistry = null;

    
    //////////////////////////////////////////////////////////////////////////
    //  Public Methods
    //////////////////////////////////////////////////////////////////////////
    /**
     * 메소드 메타 데이터를 반환한다.
     *
     * @param txId 거래ID
     * @return 메소드 메타데이터
     */
    protected IMethodMetaData getMethodMetaData(String txId) {
        // The registry is looked up on first use and then cached in this instance, so later calls
        // reuse the same object.
        if (componentMetaDataRegistry == null) {
            componentMetaDataRegistry =
                    (IBizComponentMetaDataRegistry)ComponentRegistry.lookup("nc.core.IBizComponentMetaDataRegistry");
        }
        return componentMetaDataRegistry.getMethodMetaData(txId);
    }
    
    /**
     * Business Component 메소드를 Dynamic하게 호출한다. 
     * 
     * @param obj -- 컴포넌트 객체 (BizComponent객체)
     * @param methodName -- 컴포넌트 메소드명
     * @param ids -- 호출하기 위한 전송 파라미터
     * @param onlineCtx  online context
     * @return -- 화면과 주고받을 데이터셋 객체(업무데이터가 포함)
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    protected IValueObject dynamicInvokeBizMethod(Object obj,
            String methodName, IValueObject ids, IOnlineContext onlineCtx)
            throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // The lookup uses getMethod with exact parameter types, so only public methods match,
        // inherited ones included. ids must not be null, because its runtime class is read here.
        Class clazz = obj.getClass();
        // IDataSet 구현체인 경우에는 IDataSet 타입의 메소드를 찾는다
        Class klazz =
                ids instanceof IDataSet ? IDataSet.class
                : ids.getClass();
        // An IDataSet implementation matches a method declared with IDataSet. Any other value
        // object matches only a method declared with its exact runtime class, not a supertype or
        // interface.
        Class[] cParams = { klazz, IOnlineContext.class };
        // Throws NoSuchMethodException when no public method has this name and exactly these two
        // parameter types.
        Method method = clazz.getMethod(methodName, cParams);
        return dynamicInvokeBizMethod(obj, method, ids, onlineCtx);
    }

    /**
     * Business Component 메소드를 Dynamic하게 호출한다.
     * 
     * @param target
     * @param method
     * @param ids
     * @param onlineCtx
     * @return -- 화면과 주고받을 데이터셋 객체(업무데이터가 포함)
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */

    protected IValueObject dynamicInvokeBizMethod(Object target,
            Method method, IValueObject ids, IOnlineContext onlineCtx)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Object resultObj = null;
        Object[] oParams = { ids, onlineCtx };
        // An exception thrown by the business method arrives wrapped in InvocationTargetException.
        // A null return is passed through as null, and any other return type fails the cast.
        resultObj = method.invoke(target, oParams);
        return (IValueObject)resultObj;
    }

    /**
     * Business Component 메소드 중에서 Parameter가 없는 메소드를 Dynamic하게 호출한다.
     * 
     * @param obj
     * @param methodName
     * @return
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    protected Object dynamicInvokeNoParamMethod(Object obj, String methodName)
            throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Class clazz = obj.getClass();
        // getMethod treats null parameter types as an empty array, so only a public method with no
        // arguments matches.
        Method method = clazz.getMethod(methodName, (Class[])null);
        return dynamicInvokeNoParamMethod(obj, method);
    }

    /**
     * Parameter가 없는 메소드를 Dynamic하게 호출한다.
     * 
     * @param obj
     * @param method
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    protected Object dynamicInvokeNoParamMethod(Object obj, Method method)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Object resultObj = method.invoke(obj);
        return resultObj;
    }
    
    /**
     * 메소드명을 반환한다.
     * @param txId 거래ID
     * @return 메소드명
     * @throws FwkRuntimeException 메소드 메타데이터가 없는 경우
     */
    protected String getMethodName(String txId) {
        if (logger.isDebugEnabled())
            logger.debug(txId + " (txId)에 대한 메소드 이름 확인 중...");

        // This never returns null. Missing metadata for the txId is raised as FwkRuntimeException
        // with message id SKFS1012 and the txId as its only parameter.
        IMethodMetaData method = getMethodMetaData(txId);
        if (method == null) {
            logger.error(txId + " (txId)에 대한 메소드 이름 확인 실패 --> IMethodMetaData is NULL");
            throw new FwkRuntimeException("SKFS1012", new String[]{txId});
        }
        if (logger.isDebugEnabled())
            logger.debug(txId + " (txId)에 대한 메소드 이름 확인 결과 --> " + method.getId());

        // The metadata id is used directly as the name of the component method.
        return method.getId();
    }
};
