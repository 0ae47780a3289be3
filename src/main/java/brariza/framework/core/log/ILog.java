package brariza.framework.core.log;

/**
 * {@link LogManager} 를 통해 적합한 객체를 생성할 수 있도록 하기 위한 식별 인터페이스.
 */
public interface ILog {
	
	/**
	 * 반환하기 위한 로그 객체를 구분하기 위한 클래스를 반환한다.
	 * @return 구분자용 클래스
	 */
	Class<?> getId();
	
	/**
	 * 인스턴스를 초기화 한다.
	 */
	void init();
	
}
