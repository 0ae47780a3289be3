/*
 * Reports the contents of the code cache for a cache viewer, treating each pair of code and locale
 * as one element. Both methods walk every group key, fetch its code list with getQuiet and skip
 * missing lists and codes without locales; writeData then writes a header row followed by one row
 * per code and locale.
 */
package brariza.framework.core.code.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.internal.DefaultCacheDataViewer;
import brariza.framework.core.code.ICode;

/**
 * 코드 캐쉬 담당 {@link ICacheDataViewer} 구현 클래스
 * 
 */
public class CodeCacheDataViewer extends DefaultCacheDataViewer {
	
	@Override
	@SuppressWarnings("unchecked")
	public long getElementCount(ICache cache) {
		// Counts locales rather than codes: a group of 3 codes with 2 locales each adds 6.
		long count = 0L;
		
		List<Object> groups = cache.keys();
		for(Object group : groups) {
			List<ICode> codeList = (List<ICode>)cache.getQuiet(group);
			if(codeList != null) {
				for(ICode code : codeList) {
					Locale[] locales = code.getLocales();
					if(locales != null)
						count += locales.length;
				}
			}
		}
		
		return count;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void writeData(ICache cache, OutputStream out) throws IOException {
		StringBuilder buff = new StringBuilder(512);

		// Header columns match the row order written below: group key, locale, code id and the
		// code name in that locale.
		write(out, buff, "GROUP", "LOCALE", "ID", "VALUE");

		List<Object> groups = cache.keys();
		for(Object group : groups) {
			List<ICode> codeList = (List<ICode>)cache.getQuiet(group);
			if(codeList != null) {
				for(ICode code : codeList) {
					Locale[] locales = code.getLocales();
					if(locales != null) {
						for(Locale locale : locales) {
							write(out, buff, group, locale, code.getId(), code.getValue(locale));
						}
					}
				}
			}
		}
	}
}
