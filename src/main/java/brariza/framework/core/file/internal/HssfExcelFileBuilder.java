/*
 * Builds an Excel 97-2003 workbook in memory from record sets and writes it to the caller's stream
 * only when close is called. Each createSheet call either starts a named sheet with an optional
 * title row and a styled header row, or appends records below the last row of an existing sheet
 * with that name. Cell types are derived once per call from each header's SQL type, so numeric
 * columns are stored as doubles and all others as strings. Every createSheet call must come before
 * close, because close writes the workbook and closes the stream.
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

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Excel 97~2003 형식의 파일(1차원 구조)을 생성하는 ExcelFileBuilder<br>
 * new HssfExcelFileBuilder(new FileOutputStream(""))<br>
 * new HssfExcelFileBuilder(System.out)
 * 
 */
public final class HssfExcelFileBuilder implements IExcelFileBuilder {
	/**
	 * The finished workbook is written to this stream, and the stream is closed, only by close.
	 */
	private OutputStream out;
	private HSSFWorkbook _workbook;
	
	/**
	 * new HssfExcelFileBuilder(new FileOutputStream(""))<br>
	 * new HssfExcelFileBuilder(System.out)
	 * @param out
	 */
	public HssfExcelFileBuilder(OutputStream out) {
		this.out = out;
		_workbook = new HSSFWorkbook();
	}

	/**
	 * {@inheritDoc}
	 * header 가 있는 경우 가장 상단에 header 를 작성한다.
	 */
	public void createSheet(String name, IRecordSet recordSet) throws IOException {
		createSheet(name, recordSet, null, false);
	}

	/**
	 * {@inheritDoc}
	 * header 가 있는 경우 가장 상단에 header 를 작성한다.
	 */
	public void createSheet(String name, IRecordSet recordSet, String title, boolean titleMerge) throws IOException {
		int rowIndex = 0;
		// If a sheet with this name already exists, this call appends to it instead of creating a
		// new sheet.
		HSSFSheet sheet = _workbook.getSheet(name);
		if (sheet == null) {
			sheet = _workbook.createSheet(name);
			rowIndex = writeHeader(sheet, title, titleMerge, recordSet);
		} else {
			// getLastRowNum is zero-based, so if a sheet's last row is 5, the increment below
			// makes its next records start at row 6.
			rowIndex = sheet.getLastRowNum();
			// A last row index below 1 is treated as a sheet with no data yet, so the header is
			// written again starting at row 0.
			if (rowIndex < 1) {
				rowIndex = writeHeader(sheet, title, titleMerge, recordSet);
			} else {
				rowIndex++;
			}
		}

		int headerCount = recordSet.getHeaderCount();
		// Holds one cell type per header index, so each column's type is checked once rather than
		// once per cell.
		List<Integer> cellTypeList = new ArrayList<Integer>();
		for (int i = 0; i < headerCount; i++) {
			IRecordHeader header = recordSet.getHeader(i);
			cellTypeList.add(getCellType(header));
		}
		
		int recordCount = recordSet.getRecordCount();
		for (int i = 0; i < recordCount; i++) {
			IRecord record = recordSet.getRecord(i);
			HSSFRow row = sheet.createRow(rowIndex++);

			for (int j = 0; j < headerCount; j++) {
				// Numeric columns go through getDouble so Excel stores a number; every other
				// column is stored as text via get.
				if (cellTypeList.get(j) == HSSFCell.CELL_TYPE_NUMERIC) {
					createCell(row, j, record.getDouble(j));
				} else {
					createCell(row, j, record.get(j));
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void close() {
		// Errors while writing or flushing are rethrown as RuntimeException, while a failure when
		// closing the stream is ignored; the stream is closed in every case.
		try {
			if (_workbook != null && out != null) {
				_workbook.write(out);
				out.flush();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 문자열 Cell 생성
	 * @param row HSSFRow
	 * @param index int
	 * @param value String
	 * @return HSSFCell
	 */
	protected HSSFCell createCell(HSSFRow row, int index, String value) {
		HSSFCell cell = row.createCell(index);
		cell.setCellValue(value);
		return cell;
	}

	/**
	 * 숫자형 Cell 생성
	 * @param row HSSFRow
	 * @param index int
	 * @param value double
	 * @return HSSFCell
	 */
	protected HSSFCell createCell(HSSFRow row, int index, double value) {
		HSSFCell cell = row.createCell(index);
		cell.setCellValue(value);
		return cell;
	}

	/**
	 * Header 작성
	 * @param sheet
	 * @param title
	 * @param titleMerge
	 * @param recordSet
	 * @return 다음 row index
	 */
	private int writeHeader(HSSFSheet sheet, String title, boolean titleMerge, IRecordSet recordSet) {
		int headerCount = recordSet.getHeaderCount();
		int rIndex = 0;
		
		// A null or empty title adds no row, so the header goes on row 0 and 1 is returned; with a
		// title the header goes on row 1 and 2 is returned.
		if (title != null && title.length() > 0) {
			HSSFRow row = sheet.createRow(rIndex++);
			HSSFCell cell = createCell(row, 0, title);
			if (titleMerge) {
				// The merge spans columns 0 to headerCount-1, so with 5 headers the title covers
				// columns 0-4.
				sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, headerCount - 1));

				CellStyle style = _workbook.createCellStyle();
				style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

				Font font = _workbook.createFont();
				font.setFontName("Arial");
				font.setFontHeightInPoints((short) 15);
				font.setBoldweight(Font.BOLDWEIGHT_BOLD);
				font.setColor(HSSFColor.BLACK.index);

				style.setFont(font);

				cell.setCellStyle(style);
			}
		}
		
		HSSFRow row = sheet.createRow(rIndex++);
		for (int i = 0; i < headerCount; i++) {
			IRecordHeader header = recordSet.getHeader(i);
			// If a header's label is empty, its name is used instead.
			HSSFCell cell = createCell(row, i, StringUtils.isEmpty(header.getLabel()) ? header.getName() : header.getLabel());

			// Each header cell gets its own newly created style and font.
			CellStyle style = _workbook.createCellStyle();
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

			style.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
			style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

			Font font = _workbook.createFont();
			font.setFontName("Arial");
			font.setFontHeightInPoints((short) 11);
			font.setBoldweight(Font.BOLDWEIGHT_BOLD);
			font.setColor(HSSFColor.BLACK.index);

			style.setFont(font);

			cell.setCellStyle(style);
		}

		return rIndex;
	}

	/**
	 * Type 에 맞는 CellType 변환
	 * @param header IRecordHeader
	 * @return CellType
	 */
	private int getCellType(IRecordHeader header) {
		switch (header.getType()) {
		case Types.BIGINT:
		case Types.SMALLINT:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.TINYINT:
			return HSSFCell.CELL_TYPE_NUMERIC;
		// Any type not listed above, such as date or character types, is written as a string.
		default :
			return HSSFCell.CELL_TYPE_STRING;
		}
	}
}
