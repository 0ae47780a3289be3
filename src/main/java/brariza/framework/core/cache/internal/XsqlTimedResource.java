/*
 * Detects changes to a component's xsql files by comparing snapshots of their modification times.
 * getInstance keeps one shared instance per component id. Each hasBeenUpdated call rescans the
 * files named in the component's metadata and compares the path-to-time map with the stored one.
 * On any difference it stores the new map and reports true, and lastWatchedTime records when the
 * scan ran.
 */
package brariza.framework.core.cache.internal;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import brariza.framework.core.cache.ITimedResource;
import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.AppUtils;

import org.apache.commons.logging.Log;

/**
 * xsql.
 * 일정 주기마다 체크수행. Timestamp 비교를 한다.
 */
public class XsqlTimedResource implements ITimedResource {
	private static final String SUPPRESS_WARNING_XSQL_NOT_FOUND = "suppress.warning.xsql_not_found";
	private static final String PERIOD_WARNING_XSQL_NOT_FOUND = "period.warning.xsql_not_found";

	private static final long serialVersionUID = 740677994600345972L;

	/**
	 * Synchronized so that two callers asking for the same id at once cannot each create an
	 * instance; the map is created on the first call.
	 */
	public static synchronized XsqlTimedResource getInstance(String componentId) {
		if (resourcesByComponentId == null) {
			resourcesByComponentId = Collections.synchronizedMap(new HashMap<String, XsqlTimedResource>());
		}

		XsqlTimedResource resource = (XsqlTimedResource) resourcesByComponentId.get(componentId);
		if (resource == null) {
			resource = new XsqlTimedResource(componentId);
			resourcesByComponentId.put(componentId, resource);
		}
		return resource;
	}

	private static Map<String, XsqlTimedResource> resourcesByComponentId = null;

	private int status = 0;
	private String componentId = null;
	private long lastUpdatedTime = -1;
	private Log log = null;
	// component에 존재하는 전체 XsqlFile의 경로와 수정시간 정보를 Map으로 관리한다.
	private Map<String, Long>xsqlFileMap = null;

	/**
	 * A countdown shared by all scans and files: a not-found warning is logged only when it is at
	 * zero or below, and the count then restarts from the period.
	 */
	private int warningCountXsqlNotFound =0;
	private int warningPeriodXsqlNotFound = 1;
	private long lastWatchedTime = -1;

	
	/**
	 * If the period property is missing or not numeric, parseInt throws NumberFormatException, so
	 * the default period of 1 stays and every missing file is logged.
	 */
	public XsqlTimedResource(String componentId) {
		this.componentId = componentId;
		this.log = LogManager.getFwkLog();
		try {
			warningPeriodXsqlNotFound = Integer.parseInt(AppUtils.getProperty(PERIOD_WARNING_XSQL_NOT_FOUND));
		} catch (NumberFormatException nfe) {
			//int정보를 알수없으면 모든 로그를 남긴다.
		}
	}

	/**
	 * Returns null when the component has no metadata or its resource location is not a valid URI.
	 * Otherwise it maps the absolute path to lastModified for each listed name that is a regular
	 * file under the xsql subdirectory, and leaves other names out.
	 */
	private Map<String, Long> getXsqlFileTimes() {
		// XsqlFile객체를 생성하고 XsqlFile의 마지막 수정 시간을 리턴한다.
		Map<String, Long>tempFileMap = new HashMap<String, Long>();
		IBizComponentMetaDataRegistry registry = (IBizComponentMetaDataRegistry) ComponentRegistry.lookup("nc.core.IBizComponentMetaDataRegistry");
		IComponentMetaData metaData = registry.getComponentMetaData(componentId);
		if (metaData == null)
			return null;
		// xsql Directory생성
		File componentResourceDir = null;
		try {
			componentResourceDir = new File(new URI(metaData.getResourceDirLocation()));
		} catch (URISyntaxException ue) {
			return null;
		}
		File xsqlDir = new File(componentResourceDir,"xsql");
		if (metaData.getXsqlNameList().size() > 0) {
			File xsql =null;
			Iterator<String> it = metaData.getXsqlNameList().iterator();
			while (it.hasNext()) {
				xsql = new File(xsqlDir,(String) it.next());
                if (xsql.isFile()) {
                    tempFileMap.put(xsql.getAbsolutePath(), new Long(xsql.lastModified()));
                } else {
                    if (log.isWarnEnabled() && ! AppUtils.getBooleanProperty(SUPPRESS_WARNING_XSQL_NOT_FOUND, false)) {
                        // With a period of 3, the first miss logs and sets the count to 3, and the
                        // decrement leaves 2. The next two misses bring it to 0 silently, and the
                        // fourth miss logs again, giving one warning per three misses.
                        if(warningCountXsqlNotFound <=0) {
                            log.warn("Couldn't find a file named '" + xsql.getAbsolutePath() + "' ");
                            warningCountXsqlNotFound = warningPeriodXsqlNotFound;
                        }
                        warningCountXsqlNotFound--;
                    }
                }
			}
		}
		return tempFileMap;
	}

	public long getLastUpdatedTime() {
		return lastUpdatedTime;
	}
	
	/**
	 * Refreshes the stored snapshot only when the argument equals the current id; the id itself is
	 * never changed.
	 */
	public void setComponentId(String url) {
		if (componentId.equals(url)) {
			this.xsqlFileMap = getXsqlFileTimes();
		}
	}

	public String getUrl() {
		return componentId;
	}

	public Iterator<ITimedResource> getResources() {
		return null;
	}

	/**
	 * Returns false until ComponentRegistry has started. A null scan returns false and keeps the
	 * stored map, and the first successful scan only becomes the baseline.
	 */
	public boolean hasBeenUpdated() {
		if (!ComponentRegistry.isStarted())
			return false;

		//[XsqlFileMap]앞에서 계산한 Map정보가 없다면 최초로딩되었다는것으로 판단하고 마지막
		//적용정보를 삽입한다.
		Map<String, Long> currentTimeMap = getXsqlFileTimes();
		this.lastWatchedTime = System.currentTimeMillis();
		if (currentTimeMap == null)
			return false;

		if (xsqlFileMap == null){
			xsqlFileMap = currentTimeMap;
			return false;
		}

		//파일리스트 개수가 다른경우는 추가/삭제경우이므로 modified대상이다.
		if (currentTimeMap.size() != xsqlFileMap.size()) {
			xsqlFileMap = currentTimeMap;
			return true;
		}

		//[TimeCheck]개수가 동일한경우서로 비교한다.
		Iterator<String> paths = currentTimeMap.keySet().iterator();
		String path;
		Long lastModified;
		// When sizes match, a change is any current path missing from the baseline or with a
		// different time. For example, baseline {a=100, b=200} against current {a=100, b=250}
		// returns true at b. If nothing differs, the old map is kept.
		while (paths.hasNext()) {
			path = paths.next();
			lastModified = xsqlFileMap.get(path);
			//***기존에 존재하지 않은리소스이거나, 경로와 수정일이 다른것이면 modified상태임.
			if ((lastModified == null) || (lastModified.longValue() != currentTimeMap.get(path).longValue())) {
				//기존정보 갱신함.
				xsqlFileMap = currentTimeMap;
				return true;
			}
		}
		return false;
	}

	public boolean isMultiple() {
		return true;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public boolean existes() {
		return true;
	}

	public void cleanUp() {
	}

	public long getLastWatchedTime() {	
		return lastWatchedTime;	
	}
}
