/*
 * A sample stateless bean whose echo entry points fetch ExampleBizUnit from the framework and wrap
 * the call to it. echo runs the Hello and Log filters before the unit and again after it in
 * reverse order. It passes the two declared business exceptions to handleException and rethrows
 * them, and hands anything else to handleUncheckedException. echoFlat simply delegates to echo,
 * while echoNoException skips the filters and treats every failure as unchecked.
 */
package brariza.framework.core.biz.sample;

import brariza.framework.core.biz.AbsBizSlsBean;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * This is an example class.
 * 
 */
public class ExampleSlsBean extends AbsBizSlsBean {
    
    private static final long serialVersionUID = 8251042892530307053L;
    
    @Override
    public String getFqId() {
        return "framework.core.biz.ExampleSlsBean";
    }
    
    public IDataSet echo(IDataSet rowSet, IOnlineContext reqCtx) throws ExampleException, EchoException {
        ExampleBizUnit bizLogic = (ExampleBizUnit)lookupBizUnit(ExampleBizUnit.class);
        IDataSet output = null;
        try {
            lookupBizFilter(HelloBizFilter.class).preProcess(rowSet, reqCtx);
            lookupBizFilter(LogBizFilter.class).preProcess(rowSet, reqCtx);
            
            output = bizLogic.echo(rowSet, reqCtx);
            
            // Post filters run in the reverse order of the pre filters, so Hello wraps Log;
            // because ExampleBizUnit.echo always throws, these two calls are not reached with the
            // unit as shown.
            lookupBizFilter(LogBizFilter.class).postProcess(rowSet, output, reqCtx);
            lookupBizFilter(HelloBizFilter.class).postProcess(rowSet, output, reqCtx);
        } catch (ExampleException e) {
            handleException(e, bizLogic, rowSet, reqCtx);
            throw e;
        } catch (EchoException e) {
            handleException(e, bizLogic, rowSet, reqCtx);
            throw e;
        } catch (Throwable t) {
            // Other failures are not rethrown here, so unless handleUncheckedException throws,
            // output is still null when it is returned below.
            handleUncheckedException(t, bizLogic, rowSet, reqCtx);
        }
        
        return output;
    }
    
    /**
     * The fixed-length sample transaction: echo with the fixed-length layout of its own method metadata.
     */
    public IDataSet echoFlat(IDataSet rowSet, IOnlineContext reqCtx) throws ExampleException, EchoException {
        return echo(rowSet, reqCtx);
    }
    
    public IDataSet echoNoException(IDataSet rowSet, IOnlineContext reqCtx) throws ExampleException, EchoException {
        ExampleBizUnit bizLogic = (ExampleBizUnit)lookupBizUnit(ExampleBizUnit.class);
        IDataSet output = null;
        try {
            output = bizLogic.echo(rowSet, reqCtx);
            
        } catch (Throwable t) {
            handleUncheckedException(t, bizLogic, rowSet, reqCtx);
        }
        
        return output;
    }
}
