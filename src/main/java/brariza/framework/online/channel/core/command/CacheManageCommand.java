/*
 * Builds a text report of cache occupancy, logs it and returns it as the response. execute reads
 * the list of cache names from the code group SKF0311 and skips any name the cache manager does
 * not hold. It writes one row per remaining cache with its total, in-memory and on-disk element
 * counts, each column fitted to a fixed byte width by paddingLeft. The whole table is wrapped in
 * pre tags, and exceptions are not turned into an error response because handleException returns
 * null.
 */
package brariza.framework.online.channel.core.command;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.code.ICode;
import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.DataSetFactory;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.internal.DefaultResponseContext;

public class CacheManageCommand extends AbstractCommand {

    /**
     * @see brariza.framework.online.channel.core.command.AbstractCommand#execute(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.ICommandViewMap)
     */
    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {
        ICacheManager cacheManager = (ICacheManager) ComponentRegistry.lookup("nc.core.ICacheManager");
        ICodeManager codeManager = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");

        // This is only the initial capacity; the buffer grows if many caches are listed.
        StringBuffer buffer = new StringBuffer(2048);
        buffer.append("<pre>");
        
        buffer.append(" ===========================================================\n");
        // The header line ends with the current time, so each report is stamped with when it was
        // built.
        buffer.append(" ## \ud604\uc7ac \uce90\uc26c \ub370\uc774\ud130 \uc815\ubcf4 " + new Date() + " ########\n");
        buffer.append(" ===========================================================\n");
        buffer.append(" | Cache Item Name | Cache Key   | Total  | Memory  | Disk  |\n");
        buffer.append(" ===========================================================\n");

        // Each code's id is the cache name to look up, and its value is the label shown in the
        // first column.
        List cacheCodes = codeManager.getCodes("SKF0311");
        Iterator it = cacheCodes.iterator();
        while (it.hasNext()) {
            ICode code = (ICode) it.next();
            String cacheName = code.getId();
            String displayName = code.getValue();

            // Caches named in the code group but not present in the cache manager get no row in
            // the table.
            if (cacheManager.isCacheExists(cacheName)) {
                ICache cache = cacheManager.getCache(cacheName);

                buffer.append(" | ");
                // Widths 17, 11 and 6 match the header columns; for example, a count of 42 becomes
                // "42    ".
                buffer.append(paddingLeft(displayName, 17));
                buffer.append(" | ");
                buffer.append(paddingLeft(cacheName, 11));
                buffer.append(" | ");
                buffer.append(paddingLeft("" + cache.getElementCount(), 6));
                buffer.append(" | ");
                buffer.append(paddingLeft("" + cache.getElementCountInMemory(), 6));
                buffer.append(" | ");
                buffer.append(paddingLeft("" + cache.getElementCountOnDisk(), 6));
                buffer.append(" |\n");
                buffer.append(" -----------------------------------------------------------\n");
            }
        }

        buffer.append("</pre>");
        // The same text is written to the framework log at info level before it is returned.
        LogManager.getFwkLog().info(buffer.toString());

        IDataSet responseData = DataSetFactory.create();
        // The report is returned in the field text of a fresh dataset.
        responseData.putField("text", buffer.toString());
        return getResponseContext("SUCCESS", requestCtx, responseData, cmdViewMap);
    }

    /**
     * @see brariza.framework.online.channel.core.command.AbstractCommand#handleException(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.ICommandViewMap, java.lang.Throwable)
     */
    @Override
    public IResponseContext handleException(IRequestContext requestCtx, ICommandViewMap cmdViewMap, Throwable th) {
        // Returns no response context for any exception.
        return null;
    }

    /**
     * 바이트 길이 기준으로 값을 자르거나 오른쪽에 공백을 채운다.
     */
    private String paddingLeft(String value, int length) {
        // Width is measured in bytes of the platform default charset rather than in characters, so
        // a multibyte label takes more than one column per character.
        StringBuffer buffer = new StringBuffer(length);
        int currentLength = value.getBytes().length;

        // When the value is too long, characters are copied while the running byte total stays
        // within length; "abcdefgh" with length 6 gives "abcdef". A multibyte character that would
        // cross the limit is dropped and no padding follows, so the result can be narrower than
        // length.
        if (currentLength > length) {
            char chars[] = value.toCharArray();
            int bytesRead = 0;
            for (int i = 0; i < chars.length; i++) {
                bytesRead += Character.toString(chars[i]).getBytes().length;
                if (bytesRead > length)
                    break;
                buffer.append(chars[i]);
            }
        }
        else {
            buffer.append(value);
            // Appends length minus the byte length in spaces; "abc" with length 6 gets three
            // spaces, and a value of exactly length bytes gets none.
            for (int i = length - currentLength; i > 0; i--) {
                buffer.append(" ");
            }
        }

        return buffer.toString();
    }

    /**
     * @param viewId
     * @param requestCtx
     * @return
     */
    protected IResponseContext getResponseContext(String viewId, IRequestContext requestCtx, IDataSet responseData, ICommandViewMap cmdViewMap) {
        // The response context is built directly from the request's online context and its read
        // and write protocols, together with the view id, data and view map.
        IResponseContext responseCtx = new DefaultResponseContext(viewId, responseData, requestCtx.getOnlineContext(), requestCtx.getReadProtocol(), requestCtx.getWriteProtocol(), cmdViewMap);
        return responseCtx;
    }
}
