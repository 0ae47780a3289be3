package brariza.framework.core.biz;

/**
 * Biz Unit Provider interface in BrariZa Framework. All Biz Unit Provider can support this interface.
 * Developer also can create biz unit provider that is allowed by this interface.
 * This can be useful when the git providing services while also be used as biz unit provider objects.
 * Generally, biz unit provider is biz component. <p>
 * BrariZa Framework의 BizUnitProvider에 대한 인터페이스.
 * BizComponent는 내부에 포함된 BizUnit을 제공(Provide)해주는 BizUnitProvider로 역할을 한다. 
 * 주로 BizComponent 개발시에 구현하게 된다.
 * 
 *
 */
public interface IBizUnitProvider {

	/**
	 * The method which can find BizUnit by it. <p>
	 * BizUnit을 찾기 위한 메소드
	 * @param bizUnit : Biz Unit Class
	 * @return bizUnit
	 */
	public IBizUnit lookupBizUnit(Class<?> bizUnit);
}
