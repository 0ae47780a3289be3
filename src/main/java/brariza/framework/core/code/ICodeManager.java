package brariza.framework.core.code;

import java.util.List;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

/**
 * <h1>코드를 관리하는 코드 매니저 인터페이스</h1>
 * <p>
 * Cache와의 연동하여 코드 정보를 관리하는 객체로, 코드 매니저에서 코드 그룹 및 코드 정보를 얻어낼 수 있다.
 * </p>
 * 
 */
public interface ICodeManager extends IFwkService, IRefresh {

	/**
	 * Returns the ids of all code groups. Each id is the groupId the other methods take, and the
	 * key under which that group's code list is cached.
	 */
	public List<String> getCodeGroupIds();

	/** 코드 조건 : 전체 */
	public List<ICode> getCodes(String groupId);

	/** 코드 조건 : 속성 값. 특정 속성 값이 일치하는 코드 목록을 반환 */
	public List<ICode> getCodes(String groupId, int attrNo, String attrValue);

	/** 코드 목록을 반환한다. (사용기간유무, 사용여부) */
	public List<ICode> getCodes(String groupId, boolean controlByDate, boolean controlByActive);

	/** 코드그룹 안의 코드 정보를 반환한다. */
	public ICode getCode(String groupId, String codeId);

	/** 코드의 상세 정보를 반환한다. (사용기간유무, 사용여부) */
	public ICode getCode(String groupId, String codeId, boolean controlByDate, boolean controlByActive);

	/** 캐시를 refresh 한다. */
	public void refresh();

	/** 캐시를 refresh 한다. */
	public void refresh(String groupId);

}
