package brariza.framework.core.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 헤더(컬럼)와 레코드의 목록. 페이지 정보를 함께 갖는다.
 */
public interface IRecordSet extends IPagination, Serializable, Cloneable
{
	public String getId();

	public void setId(String id);

	/**
	 * 레코드까지 복사한 사본. 사본의 레코드 순서를 바꾸어도 원본은 그대로이다.
	 */
	public Object clone();

	public void addHeader(IRecordHeader header);

	public void addHeaders(List<IRecordHeader> headers);

	/**
	 * 헤더를 더하고 values[i] 를 i 번째 레코드에 넣는다. 모자란 레코드는 새로 만든다.
	 */
	public void addColumnData(IRecordHeader header, String[] values);

	public int getHeaderCount();

	public IRecordHeader getHeader(int index);

	public Iterator<IRecordHeader> getHeaders();

	/**
	 * @return 헤더의 위치, 없으면 -1
	 */
	public int getHeaderIndex(String name);

	/**
	 * 빈 레코드를 만들어 이 레코드셋 끝에 붙이고 돌려준다.
	 */
	public IRecord newRecord();

	public void addRecord(IRecord record);

	public void addRecords(List<IRecord> records);

	/**
	 * 레코드를 모두 지운다. 헤더는 남는다.
	 */
	public void initRecord();

	public int getRecordCount();

	public IRecord getRecord(int index);

	public Iterator<IRecord> getRecords();

	/**
	 * 레코드들(각각 Map). 고치면 레코드가 바뀐다.
	 */
	public Collection<IRecord> getRecordMaps();
}
