/*
 * A sample business unit whose echo first calls the inherited insert with an empty string and
 * null, then always throws ExampleException, so it never returns output.
 */
package brariza.framework.core.biz.sample;

import brariza.framework.core.biz.AbsBizUnit;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * This is an example class.
 * 
 */
public class ExampleBizUnit extends AbsBizUnit{
    
    public IDataSet echo(IDataSet rowSet, IOnlineContext reqCtx) throws ExampleException, EchoException{
        insert("", null);        
        throw new ExampleException();
    }
    
}
