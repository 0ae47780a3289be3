package brariza.framework.core.component;

import java.util.List;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

/**
 * 업무컴포넌트 IO 관련 메타데이터 레지스트리 인터페이스. 업무컴포넌트 IO 관련 메타데이터 참조 및 관리 기능 제공.
 *
 */
public interface IBizIoLayoutMetaDataRegistry extends IFwkService, IRefresh {

	/**
	 * 프레임워크의 구성요소 ID.
	 */
	public static final String COMPONENT_ID = "nc.core.IBizIoLayoutMetaDataRegistry";

	/**
	 * IO Layout 메타데이터 cache key.
	 */
	public static final String IO_LAYOUT_META_CACHE_KEY = "ioLayoutMeta";

	/**
	 * 신규 업무컴포넌트 추가를 반영한다.
	 * @param componentMeta 추가된 업무컴포넌트 메타데이터
	 */
	public void addedComponent(IComponentMetaData componentMeta);

	/**
	 * 업무컴포넌트 수정을 반영한다.
	 * @param componentMeta 수정된 업무컴포넌트 메타데이터
	 */
	public void modifiedComponent(IComponentMetaData componentMeta);

	/**
	 * 기존 업무컴포넌트 삭제를 반영한다.
	 * @param compId 삭제된 업무컴포넌트 ID
	 */
	public void removedComponent(String compId);

	/**
	 * 구현된 모든 컴포넌트의 IO layout 메타데이터를 반환한다.
	 * @return 컴포넌트 IO layout 메타데이터 리스트
	 */
	public List<IComponentIoLayoutMetaData> getAllComponentIoLayoutMetaData();

	/**
	 * 개별 컴포넌트 IO layout 메타데이터를 반환한다.
	 * @param compId 업무컴포넌트 ID
	 * @return 업무컴포넌트 IO layout 메타데이터
	 */
	public IComponentIoLayoutMetaData getComponentIoLayoutMetaData(String compId);

	/**
	 * 해당 컴포넌트의 모든 I/O Layout 메타데이터를 반환한다.
	 * @param compId 업무컴포넌트 ID
	 * @return IO Layout 메타데이터 리스트
	 */
	public List<IIoLayoutMetaData> getAllIoLayoutMetaData(String compId);

	/**
	 * layout 명으로 IIoLayoutMetaData를 찾는다.
	 * @param compId 업무컴포넌트 ID
	 * @param layoutName 레이아웃명
	 * @return IO Layout 메타데이터
	 */
	public IIoLayoutMetaData getIoLayoutMetaData(String compId, String layoutName);
}
