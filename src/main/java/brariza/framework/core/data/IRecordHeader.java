package brariza.framework.core.data;

/**
 * 레코드셋의 컬럼 정보.
 */
public interface IRecordHeader
{
	public String getName();

	public String getLabel();

	/**
	 * @return java.sql.Types 의 값
	 */
	public int getType();
}
