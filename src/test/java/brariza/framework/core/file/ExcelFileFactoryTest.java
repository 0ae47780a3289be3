/*
 * Writes a three-column member list into a workbook with the builder from ExcelFileFactory, then
 * reads it back with the matching handler. The same helper runs once for XLS and once for XLSX, so
 * both formats must agree on header names, numeric cells and rows appended to an existing sheet.
 * The builder must be closed before the handler opens the file.
 */
package brariza.framework.core.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Types;

import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.file.ExcelFileFactory.VERSION;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A workbook written by the factory's builders and read back by its handlers, in both formats.
 */
public class ExcelFileFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static IRecordSet members() {
		RecordSet rs = new RecordSet("members");
		// NAME carries a display label, and the reader returns that label as the header name. AGE
		// and SCORE have an empty label, so their ids come back instead.
		rs.addHeader(new RecordHeader("NAME", "이름", Types.VARCHAR));
		rs.addHeader(new RecordHeader("AGE", "", Types.INTEGER));
		rs.addHeader(new RecordHeader("SCORE", "", Types.DECIMAL));
		IRecord r = rs.newRecord();
		r.set("NAME", "홍길동");
		r.set("AGE", "30");
		// Values are strings on INTEGER and DECIMAL columns and are read back as numeric text,
		// hence the parse-and-compare below. The second record leaves SCORE unset.
		r.set("SCORE", "-2.5");
		r = rs.newRecord();
		r.set("NAME", "Kim");
		r.set("AGE", "41");
		return rs;
	}

	private void writeAndReadBack(VERSION version, String fileName) throws Exception {
		File file = new File(tmp.getRoot(), fileName);
		IExcelFileBuilder builder = ExcelFileFactory.getBuilder(version, file, null);
		builder.createSheet("plain", members());
		// Both calls use the sheet name "titled". The second appends its two rows to the same
		// sheet, so reading it returns four records.
		builder.createSheet("titled", members(), "Members", true);
		builder.createSheet("titled", members(), "Members", true);
		builder.close();

		IExcelFileHandler handler = ExcelFileFactory.getHandler(version, file, null);
		try {
			IRecordSet plain = handler.getSheet(0);
			assertEquals("이름", plain.getHeader(0).getName());
			assertEquals("AGE", plain.getHeader(1).getName());
			assertEquals(2, plain.getRecordCount());
			assertEquals("홍길동", plain.getRecord(0).get(0));
			assertEquals(30d, Double.parseDouble(plain.getRecord(0).get(1)), 0);
			assertEquals(-2.5d, Double.parseDouble(plain.getRecord(0).get(2)), 0);

			IRecordSet titled = handler.getSheet("titled", 1);
			assertEquals("이름", titled.getHeader(0).getName());
			// Four records, two from each createSheet call; the title line is not returned as a
			// record, and header 0 still reads as the label.
			assertEquals(4, titled.getRecordCount());
			assertEquals("Kim", titled.getRecord(3).get(0));
		} finally {
			// The handler holds the open workbook, so it is closed even when an assertion fails.
			handler.close();
		}
	}

	@Test
	public void xlsWorkbookIsWrittenAndReadBack() throws Exception {
		writeAndReadBack(VERSION.XLS, "members.xls");
	}

	@Test
	public void xlsxWorkbookIsWrittenAndReadBack() throws Exception {
		writeAndReadBack(VERSION.XLSX, "members.xlsx");
	}
}
