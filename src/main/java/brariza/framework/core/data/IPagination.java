/*
 * Read-only paging state: page number, page size, total count, and whether more pages follow.
 */
package brariza.framework.core.data;

public interface IPagination
{
	public int getPageNo();

	public int getRecordCountPerPage();

	public int getTotalRecordCount();

	public boolean isPaging();

	public boolean hasNextPage();
}
