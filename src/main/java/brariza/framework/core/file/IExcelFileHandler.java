/*
 * Reads workbook sheets back as record sets, chosen by position or name, optionally from a given
 * row index.
 */
package brariza.framework.core.file;

import brariza.framework.core.data.IRecordSet;

public interface IExcelFileHandler {
	
	public IRecordSet getSheet(int idx);
	public IRecordSet getSheet(int idx, int rowIdx);
	public IRecordSet getSheet(String name);
	public IRecordSet getSheet(String name, int rowIdx);
	
	public void close();
}
