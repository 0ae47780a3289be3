/*
 * Picks an Excel reader or writer by format, for either an uploaded file or a plain file. Only
 * XLSX is tested for, so any other value, null included, takes the XLS path. XLSX handlers are
 * given the file itself, while XLS handlers and all builders get a buffered stream opened here.
 * The context argument does not affect the choice.
 */
package brariza.framework.core.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.file.internal.HssfExcelFileBuilder;
import brariza.framework.core.file.internal.HssfExcelFileHandler;
import brariza.framework.core.file.internal.XssfExcelFileBuilder;
import brariza.framework.core.file.internal.XssfExcelFileHandler;

public class ExcelFileFactory {
	
	static public enum VERSION { XLSX, XLS };
	
	static public IExcelFileHandler getHandler(VERSION version, UploadedFile file, IOnlineContext onlineCtx) {
		if (version == VERSION.XLSX)
			return new XssfExcelFileHandler(file.getImpl());
		return new HssfExcelFileHandler(file.getInputStream());
	}
	
	static public IExcelFileHandler getHandler(VERSION version, File file, IOnlineContext onlineCtx) throws FileNotFoundException {
		if (version == VERSION.XLSX)
			return new XssfExcelFileHandler(file);
		// FileNotFoundException from opening the stream reaches the caller here, whereas the
		// uploaded-file overload gets an unchecked exception from UploadedFile.getInputStream.
		return new HssfExcelFileHandler(new BufferedInputStream(new FileInputStream(file)));
	}
	
	static public IExcelFileBuilder getBuilder(VERSION version, UploadedFile file, IOnlineContext onlineCtx) {
		if (version == VERSION.XLSX)
			return new XssfExcelFileBuilder(file.getOutputStream());
		return new HssfExcelFileBuilder(file.getOutputStream());
	}
	
	static public IExcelFileBuilder getBuilder(VERSION version, File file, IOnlineContext onlineCtx) throws FileNotFoundException {
		if (version == VERSION.XLSX)
			return new XssfExcelFileBuilder(new BufferedOutputStream(new FileOutputStream(file)));
		return new HssfExcelFileBuilder(new BufferedOutputStream(new FileOutputStream(file)));
	}
}
