/*
 * Builds an .xlsx workbook with the streaming SXSSF model and writes it to the given output stream
 * only when close is called, so close must follow the last createSheet call. Each createSheet call
 * either starts a new sheet, writing an optional title row and a styled header row, or appends
 * records below the rows of an existing sheet with the same name. Columns whose header has a
 * numeric JDBC type get numeric cells from record.getDouble, and the rest take the value from
 * record.get.
 */
package brariza.framework.core.file.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordHeader;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.file.IExcelFileBuilder;
import brariza.framework.core.util.StringUtils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public final class XssfExcelFileBuilder implements IExcelFileBuilder {
	private OutputStream out;
	private SXSSFWorkbook _workbook;

	public XssfExcelFileBuilder(OutputStream out) {
		this.out = out;
		this._workbook = new SXSSFWorkbook();
	}

	@Override
	public void createSheet(String name, IRecordSet recordSet) throws IOException {
		// No title row is written.
		createSheet(name, recordSet, null, false);
	}

	@Override
	public void createSheet(String name, IRecordSet recordSet, String title, boolean titleMerge) throws IOException {
		int rowIndex = 0;
		// Calling again with an existing sheet name appends to that sheet instead of creating
		// another.
		Sheet sheet = _workbook.getSheet(name);
		if (sheet == null) {
			sheet = _workbook.createSheet(name);
			rowIndex = writeHeader(sheet, title, titleMerge, recordSet);
		}
		else {
			// getLastRowNum is the index of the last written row, so records start one row below
			// it; a value below 1 means at most row 0 is present, and writeHeader is called again.
			rowIndex = sheet.getLastRowNum();
			if (rowIndex < 1) {
				rowIndex = writeHeader(sheet, title, titleMerge, recordSet);
			}
			else {
				rowIndex++;
			}
		}

		Row row;
		int headerCount = recordSet.getHeaderCount();
		// Cell types are worked out once per column rather than once per cell.
		List<Integer> cellTypeList = new ArrayList<Integer>();
		for(int i=0;i<headerCount;i++){
			IRecordHeader header = recordSet.getHeader(i);
			cellTypeList.add(getCellType(header));
		}
		int recordCount = recordSet.getRecordCount();
		for (int i = 0; i < recordCount; i++) {
			IRecord record = recordSet.getRecord(i);
			// For a new sheet rowIndex starts at the row writeHeader returned: 2 with a title, 1
			// without.
			row = sheet.createRow(rowIndex++);
			for (int j = 0; j < headerCount; j++) {
				if(cellTypeList.get(j) == Cell.CELL_TYPE_NUMERIC){
					createCell(row, j, record.getDouble(j));
				}else{
					createCell(row, j, record.get(j));
				}
			}
		}
	}

	public void close() {
		try {
			if (_workbook != null && out != null) {
				// This is the only point where data reaches the stream; any error is rethrown
				// unchecked, and the finally block still closes the stream and disposes the
				// workbook.
				_workbook.write(out);
				out.flush();
			}
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
		finally {
			if(out != null) {
				try {out.close();} catch (IOException ignore) {}
			}
			if (_workbook != null) {
				// dispose removes the temporary files SXSSF uses to hold rows it has flushed from
				// memory.
				_workbook.dispose();
			}
		}
	}

	protected Cell createCell(Row row, int index, String value) {
		Cell cell = row.createCell(index);
		cell.setCellValue(value);
		return cell;
	}

	protected Cell createCell(Row row, int index, double value) {
		Cell cell = row.createCell(index);
		cell.setCellValue(value);
		return cell;
	}

	private int writeHeader(Sheet sheet, String title, boolean titleMerge, IRecordSet recordSet) {
		int headerCount = recordSet.getHeaderCount();
		int rIndex = 0;
		if (title!=null && title.length()>0) {
			// The title takes row 0, which pushes the header row down to row 1.
			Row row = sheet.createRow(rIndex++);
			Cell cell = createCell(row, 0, title);
			if (titleMerge) {
				// The title cell is merged across all header columns, e.g. columns 0 to 4 for five
				// headers.
				sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, headerCount-1));

				// The title is centred, in bold 15-point Arial.
				CellStyle style = _workbook.createCellStyle();
				style.setAlignment(CellStyle.ALIGN_CENTER);
				style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				Font font = _workbook.createFont();
				font.setFontName("Arial");
				font.setFontHeightInPoints((short)15);
				font.setBoldweight(Font.BOLDWEIGHT_BOLD);
				font.setColor(IndexedColors.BLACK.getIndex());
				style.setFont(font);
				cell.setCellStyle(style);
			}
		}

		Row row = sheet.createRow(rIndex++);
		
		for (int i = 0; i < headerCount; i++) {
			IRecordHeader header = recordSet.getHeader(i);
			// The header text is the label, or the name when the label is empty.
			Cell cell = createCell(row, i, StringUtils.isEmpty(header.getLabel()) ? header.getName() : header.getLabel());

			// A new style and font are created for each header cell: bold 11-point Arial, centred,
			// on a 25 percent grey fill.
			CellStyle style = _workbook.createCellStyle();
			style.setAlignment(CellStyle.ALIGN_CENTER);
			style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
			style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
			style.setFillPattern(CellStyle.SOLID_FOREGROUND);
			
			Font font = _workbook.createFont();
			font.setFontName("Arial");
			font.setFontHeightInPoints((short)11);
			font.setBoldweight(Font.BOLDWEIGHT_BOLD);
			font.setColor(IndexedColors.BLACK.getIndex());
			style.setFont(font);

			cell.setCellStyle(style);
		}
		// The first free row index, where records begin.
		return rIndex;
	}

	/**
	 * 헤더   타입에 따른 셀 타입 지정
     *  Numeric   : 0
     *  String    : 1
	 * @param header
	 * @return
	 */
	private int getCellType(IRecordHeader header){
		// Only the integer and decimal JDBC types listed map to numeric; dates, text and every
		// other type fall to the string case.
		int type = header.getType();
		switch (type) {
		case Types.BIGINT:		
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.SMALLINT:		
		case Types.TINYINT:
			return Cell.CELL_TYPE_NUMERIC;
		default:
			return Cell.CELL_TYPE_STRING;
		}
	}
}
