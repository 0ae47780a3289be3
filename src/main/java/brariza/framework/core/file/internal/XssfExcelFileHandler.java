/*
 * Reads .xlsx workbooks through their package parts and a SAX parser, so a sheet's XML is streamed
 * instead of being loaded as a tree of cells. getSheet walks the workbook's sheet streams in order
 * until the index or name matches, then SheetHandler parses that stream. It skips titleRowSize
 * rows, takes the next row as the header, and turns each later row into a record holding the
 * cells' text. Shared strings are resolved through the workbook's shared strings table. close
 * releases the package and, when the stream constructor was used, that stream too.
 */
package brariza.framework.core.file.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.file.IExcelFileHandler;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.eventusermodel.XSSFReader.SheetIterator;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * XLSX 파일 핸들러입니다. SXSS 를 사용하지 않고 SAX 이벤트모델을 사용합니다.
 * 
 */
public class XssfExcelFileHandler implements IExcelFileHandler {
	private InputStream in;//will be used for closing

	private OPCPackage _package;
	private XSSFReader _reader;

	public XssfExcelFileHandler(File file) {
		try {
			// The file is opened read-only and no InputStream is kept, so close only closes the
			// package.
			_package = OPCPackage.open(file, PackageAccess.READ);
			_reader = new XSSFReader(_package);
		}
		catch(Exception e) {
			// Opening or format errors are rethrown unchecked, as the sheet lookups below also do.
			throw new RuntimeException(e);
		}
	}

	public XssfExcelFileHandler(InputStream in) {
		this.in = in;
		try {
			_package = OPCPackage.open(in);
			_reader = new XSSFReader(_package);
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	public IRecordSet getSheet(int index) {
		return getSheet(index, 0);
	}

	public IRecordSet getSheet(int index, int titleRowSize) {
		try {
			int i = 0;
			// Sheet data streams come back in workbook order, so index 0 is the first sheet.
			Iterator<InputStream> sheets = _reader.getSheetsData();
			while(sheets.hasNext()) {
				InputStream sheet = sheets.next();
				// The iterator's sheet name belongs to the stream just returned by next, so it is
				// read right away.
				String sheetName = ((SheetIterator)sheets).getSheetName();
				if (i==index) {
					try {
						return getRecordSet(sheet, sheetName, titleRowSize);
					}
					finally {
						// The matched stream is closed even when parsing fails; skipped streams
						// are closed as soon as they are passed.
						sheet.close();
					}
				}
				sheet.close();
				i++;
			}
			// An index past the last sheet gives null.
			return null;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	public IRecordSet getSheet(String name) {
		return getSheet(name, 0);
	}

	public IRecordSet getSheet(String name, int titleRowSize) {
		try {
			Iterator<InputStream> sheets = _reader.getSheetsData();
			while(sheets.hasNext()) {
				InputStream sheet = sheets.next();
				String sheetName = ((SheetIterator)sheets).getSheetName();
				// Names are compared exactly, case included; a null name matches no sheet, so the
				// result is null.
				if (sheetName.equals(name)) {
					try {
						return getRecordSet(sheet, sheetName, titleRowSize);
					}
					finally {
						sheet.close();
					}
				}
				sheet.close();
			}
			return null;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected IRecordSet getRecordSet(InputStream sheet, String sheetName, int titleRowSize) throws InvalidFormatException, IOException, SAXException {
		if(sheet==null) return null;
        	InputSource source = new InputSource(sheet);
	        SheetHandler handler = new SheetHandler(_reader.getSharedStringsTable(), sheetName, titleRowSize);
	        // The Xerces parser is named by class, so it must be on the classpath.
	        XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
	        // sheet XML never needs a DOCTYPE; refuse it to block external entities
	        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        parser.setContentHandler(handler);
	        parser.parse(source);
      		// The handler has filled its record set while parse ran.
      		return handler.getRecordSet();
	}

	protected Object getValue(SXSSFCell cell) {
		if(cell==null) return null;

		switch (cell.getCellType()) {
			case SXSSFCell.CELL_TYPE_BOOLEAN:
				return cell.getBooleanCellValue();
			case SXSSFCell.CELL_TYPE_NUMERIC:
				double d = cell.getNumericCellValue();
				long l = (long) d;
				if (d != l) return d;
				else return l;
			case SXSSFCell.CELL_TYPE_STRING:
				return cell.getRichStringCellValue().toString();
			case SXSSFCell.CELL_TYPE_FORMULA:
				try {
					return cell.getRichStringCellValue().toString();
				}
				catch (IllegalStateException e) {
					return cell.getNumericCellValue();
				}
			case SXSSFCell.CELL_TYPE_ERROR:
				return "CELL_TYPE_ERROR";
			case SXSSFCell.CELL_TYPE_BLANK:
				return "";
			default:
				return cell.getRichStringCellValue().toString();
		}
	}

	public void close() {
		if (_package != null) {
			try {
				// The package is closed before the stream it may have been read from.
				_package.close();
			}
			catch(IOException ignore) {}
		}
		if (in != null) {
			try {
				in.close();
			}
			catch(IOException ignore) {}
		}
	}

	/**
	 * SAX handler that builds one record set from one sheet's XML; its header and skip state are
	 * never reset, so each parse needs a new instance.
	 */
	private static class SheetHandler extends DefaultHandler {
		private SharedStringsTable sst;
		private StringBuilder buff = new StringBuilder();
		/**
		 * True while the current cell's value is an index into the shared strings table.
		 */
		private boolean nextIsString;
		/**
		 * Rows still to skip before the header row.
		 */
		private int rowSkipCount;
		private boolean rowSkip;
		/**
		 * True until the header row ends; the header row is the first row not skipped.
		 */
		private boolean	first = true;
		/**
		 * Replaced in the constructor by a set named after the sheet.
		 */
		private RecordSet rs = new RecordSet("rs1");

		private IRecord record = null;
		/**
		 * Header text keyed by column index as a string; insertion order gives the header order.
		 */
		private Map<String,String> headers = new LinkedHashMap<String,String>();
		/**
		 * Zero-based column of the current cell.
		 */
		private int colIndex = 0;

		private SheetHandler(
				SharedStringsTable sst, String name, int titleRowSize) {
			this.sst = sst;
			this.rs = new RecordSet(name);
			this.rowSkipCount = titleRowSize;
		}

		public RecordSet getRecordSet() {
			return rs;
		}

		/**
		 * Reads the letters of a cell reference as base-26 digits with A as 1, stopping at the
		 * first non-letter, then makes the result zero-based: "C5" gives 2, "AB12" gives 1*26+2-1
		 * = 27.
		 */
		private static int columnIndex(String ref) {
			int col = 0;
			for (int k = 0; k < ref.length() && Character.isLetter(ref.charAt(k)); k++) {
				col = col * 26 + (Character.toUpperCase(ref.charAt(k)) - 'A' + 1);
			}
			return col - 1;
		}
		@Override
		public void startElement(String uri, String localName, String name,
		                Attributes attributes) throws SAXException {
		        // c => cell
			if ("row".equals(name)) {
				// Each skipped row uses up one of rowSkipCount; the flag stays set until the start
				// of the next unskipped row, so a skipped row's cells and end tag are ignored.
				if (rowSkipCount > 0) {
					rowSkipCount--;
					rowSkip = true;
				}
				else if (rowSkip) {
					// The first row after the skipped ones clears the flag and becomes the header.
					rowSkip = false;
				}

				if (!first) {
					// A record is created when each data row starts, so a row with no cells still
					// adds an empty record, while rows absent from the sheet XML add none.
					record = rs.newRecord();
				}
		   		// Cells without an r attribute then take consecutive columns from 0 through the
		   		// increment in endElement.
		   		colIndex = 0;
		    }
		    else if ("c".equals(name)) {
		        String ref = attributes.getValue("r");
		        if (ref != null) {
		            colIndex = columnIndex(ref);
		        }
		        String cellType = attributes.getValue("t");
		        // Only t="s" marks a shared-string index; other cells, such as numbers, booleans
		        // or inline strings, keep their raw text in the buffer.
		        if(cellType != null && "s".equals(cellType)) {
		            nextIsString = true;
		        } else {
		            nextIsString = false;
		        }
		    }

		    // Clear contents cache
		    buff.setLength(0);
		}

		@Override
		public void endElement(String uri, String localName, String name)
		            throws SAXException {
		    // Fires at the first end tag inside a shared-string cell, the v tag, replacing the
		    // index digits with the string's text before the c end tag reads the buffer; since
		    // every start tag clears the buffer, a formula cell likewise keeps only its cached v
		    // value, not the f text.
		    if(nextIsString) {
		        int idx = Integer.parseInt(buff.toString());
		        buff.setLength(0);
		        buff.append(new XSSFRichTextString(sst.getEntryAt(idx)).toString());
		        nextIsString = false;
		    }
		    
		    // Skipped rows produce neither headers nor values.
		    if (rowSkip) {
		    		return;
		    }
		    else if ("row".equals(name)) {
		    		if (first) {
		        		first = false;
		        		// Headers are added once, when the header row ends, in column order.
		        		for(String h : headers.values()) {
		        			rs.addHeader(new RecordHeader(h));
		        		}
		    		}
		    }
		    else if ("c".equals(name)) {
		    		if (first) {
		    			// Header text is keyed by the cell's column within the row; a header cell
		    			// without a value is still counted, with empty text.
		    			while (headers.size() < colIndex) {
		    				headers.put(String.valueOf(headers.size()), "");
		    			}
		    			headers.put(String.valueOf(colIndex), buff.toString());
		    		}
		    		else {
		    			// Values are stored as text under the header name, matched by the
		    			// column of the cell reference;
		    			// numbers stay strings such as "2.5".
		    			record.set(headers.get(String.valueOf(colIndex)), buff.toString());
		    		}
		    		// Moves to the next column for a following cell that has no reference.
		    		colIndex++;
		    }
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
		            throws SAXException {
		    // Text can arrive in several chunks, so it is appended and read only at an end tag.
		    buff.append(ch, start, length);
		}
	}
}
