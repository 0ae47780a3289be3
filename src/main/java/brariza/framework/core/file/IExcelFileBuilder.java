/*
 * Writes record sets into a workbook as named sheets, one per createSheet call, until close ends
 * the builder.
 */
package brariza.framework.core.file;

import java.io.IOException;

import brariza.framework.core.data.IRecordSet;

public interface IExcelFileBuilder {
    
    void createSheet(String name, IRecordSet data) throws IOException;
	void createSheet(String name, IRecordSet data, String dateFormat, boolean numberStyleCheck) throws IOException;

    void close();
}
