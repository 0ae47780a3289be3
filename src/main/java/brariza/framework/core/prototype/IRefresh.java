package brariza.framework.core.prototype;

/**
 * 리프레쉬 가능한 객체를 위한 인터페이스.<br>
 * 또는, 설정 다시 불러오기 가능한 객체용.
 */
public interface IRefresh {

	/**
	 * 객체를 새로고침 처리한다.
	 */
	public void refresh();

	/**
	 * 객체의 일부를 새로고침 처리한다.
	 * @param target 새로고침할 대상
	 */
	public void refresh(String target);
}
