package brariza.framework.core.biz;

/**
 * The interface of Biz Unit in BrariZa Framework. All Biz Unit can support this
 * interface. <p>
 * BrariZa Framework의 BizUnit에 대한 인터페이스.
 * 주로 Biz Unit 개발시에 구현하게 된다.
 * 
 *
 */
public interface IBizUnit {

	/**
	 * Setter method of Component's fully qualified id. <p>
	 * @param fqId : Component's fully qualified id
	 * Component의 fqId를 설정해주는 Setter Method
	 */
	public void setComponentFqId(String fqId);

	/**
	 * @see IBizUnit
	 */
	public String getComponentFqId();

	/**
	 * Method to initialize this object for developing under BrariZa Framework.
	 * Biz Unit Developer should clear up this method.
	 * If there are things to initialize before biz Unit is ready for service that developer want to initialize it.
	 * This method was called once by Biz Unit Provider. <p>
	 * Framework에서 제공하는 Initializer 역할을 담당한다.
	 */
	public void init();
	
	/**
	 * Setter method of Biz Unit Provider.
	 * This method was called when BizUnit was loaded under Biz Unit Provider. <p>
	 * BizUnit을 관리하는 Biz Unit Provider객체를 설정해주는 Setter Method
	 * 
	 * @param provider : biz unit provider
	 */
	public void setBizUnitProvider(IBizUnitProvider provider);

	/**
	 * Method to destroy this object. If there are things
	 * to do for resource repossession that developer should program it.
	 * This method was called by Biz Unit Provider.<p>
	 * 객체의 소멸시에 호출되는 메소드
	 */
	public void destroy();
	
}
