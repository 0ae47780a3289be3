/*
 * Reads an old-format binary Excel workbook fully into memory when it is constructed, then turns
 * one sheet at a time into a record set. A sheet is picked by zero-based index or by name. The row
 * at titleRowSize supplies the column headers, and each later row becomes a record whose values
 * getValue converts to booleans, numbers or strings.
 */
package brariza.framework.core.file.internal;

import java.io.IOException;
import java.io.InputStream;

import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.file.IExcelFileHandler;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * XLS 파일 핸들러입니다.
 * 
 */
public class HssfExcelFileHandler implements IExcelFileHandler {
	private InputStream in;//will be used for closing

	private HSSFWorkbook _workbook;

	public HssfExcelFileHandler(InputStream in) {
		this.in = in;
		try {
			POIFSFileSystem fs = new POIFSFileSystem(in);
			_workbook = new HSSFWorkbook(fs);
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public IRecordSet getSheet(int index) {
		return getSheet(index, 0);
	}

	public IRecordSet getSheet(int index, int titleRowSize) {
		HSSFSheet sheet = _workbook.getSheetAt(index);
		return getRecordSet(sheet, "Sheet-"+index, titleRowSize);
	}

	public IRecordSet getSheet(String name) {
		return getSheet(name, 0);
	}

	public IRecordSet getSheet(String name, int titleRowSize) {
		HSSFSheet sheet = _workbook.getSheet(name);
		return getRecordSet(sheet, name, titleRowSize);
	}

	protected IRecordSet getRecordSet(HSSFSheet sheet, String recrodSetName, int titleRowSize) {
		if(sheet==null) return null;
		// Rows before titleRowSize are skipped, and a negative size counts as zero, so row 0 is
		// the header.
		int rowIndex = titleRowSize;
		if (rowIndex < 0) {
			rowIndex = 0;
		}
		RecordSet recordSet;
		recordSet = new RecordSet(recrodSetName);
		Object v;

		// getLastRowNum is the index of the last row, so a sheet with nothing after its header row
		// yields a record set with no headers and no records.
		int rowCount = sheet.getLastRowNum();
		if (rowCount <= rowIndex) {
			return recordSet;
		}

		HSSFRow row = sheet.getRow(rowIndex);

		// getLastCellNum is one past the last cell index, so a header row ending in column C gives
		// 3 columns; only an absent header cell is named by its index, e.g. "1", since a blank one
		// reads as "".
		int colCount = (row == null) ? 0 : row.getLastCellNum();
		for (int i = 0; i < colCount; i++) {
			v = getValue(row.getCell(i));
			recordSet.addHeader(new RecordHeader((v==null)? String.valueOf(i): v.toString()));
		}

		IRecord record;
		for (int i = rowIndex + 1; i <= rowCount; i++) {
			row = sheet.getRow(i);
			record = recordSet.newRecord();
			// an empty row leaves the record without values
			if (row == null) {
				continue;
			}
			// Only the header's columns are read; cells to the right of the last header column are
			// dropped.
			for (int j = 0; j < colCount; j++) {
				record.set(j, getValue(row.getCell(j)));
			}
		}

		return recordSet;
	}

	protected Object getValue(HSSFCell cell) {
		if(cell==null) return null;

		switch (cell.getCellType()) {
			case HSSFCell.CELL_TYPE_BOOLEAN:
				return cell.getBooleanCellValue();
			case HSSFCell.CELL_TYPE_NUMERIC:
				// Whole numbers come back as Long and fractional ones as Double: 3.0 gives 3L, 2.5
				// gives 2.5.
				double d = cell.getNumericCellValue();
				long l = (long) d;
				if (d != l) return d;
				else return l;
			case HSSFCell.CELL_TYPE_STRING:
				return cell.getRichStringCellValue().toString();
			case HSSFCell.CELL_TYPE_FORMULA:
				// A formula with a numeric result makes the string getter throw
				// IllegalStateException, so the cached number is returned as a Double even when it
				// is whole.
				try {
					return cell.getRichStringCellValue().toString();
				}
				catch (IllegalStateException e) {
					return cell.getNumericCellValue();
				}
			case HSSFCell.CELL_TYPE_ERROR:
				return "CELL_TYPE_ERROR";
			case HSSFCell.CELL_TYPE_BLANK:
				return "";
			default:
				return cell.getRichStringCellValue().toString();
		}
	}
	
	public void close() {
		if (in != null) {
			try {
				in.close();
			}
			catch (IOException ignore) {}
		}
	}
}
