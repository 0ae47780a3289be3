package brariza.framework.online.channel.mapping.internal;

import brariza.framework.online.channel.mapping.IDataMapper;

/**
 * 매퍼 ID와 사용가능 여부를 가지는 IDataMapper 의 기본 클래스. 하위 클래스는 inMap, outMap 만 구현한다.
 */
public abstract class AbsDataMapper implements IDataMapper
{
    protected String id = null;

    protected boolean available = true;

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setAvailable(boolean available)
    {
        this.available = available;
    }

    public boolean isAvailable()
    {
        return available;
    }
}
