package brariza.framework.core.service.filter;

/**
 * 서비스 필터들과 그 맵핑을 관리하는 클래스
 * 
 */
public class ServiceFilterMapping {
    
	/** 업무 서비스 필터 정규식 문자열 */
    private String regex;
    
    /** 실제 필터 객체 */
    private IServiceFilter filter;
    
    /**
     * 현재 업무 서비스의 정규식을 반환한다.
     * 
     * @return 업무 서비스 정규식 문자열
     */
    public String getRegex() {
        return regex;
    }
    
    /**
     * 업무 서비스의 정규식을 설정한다.
     * 
     * @param regex
     *            업무 서비스 정규식 문자열
     */
    public void setRegex(String regex) {
        // The regex is stored exactly as given and is neither compiled nor checked here. One
        // instance pairs one regex with one filter.
        this.regex = regex;
    }
    
    /**
     * 업무 서비스 필터를 반환한다.
     * 
     * @return 실제 필터
     */
    public IServiceFilter getFilter() {
        return filter;
    }
    
    /**
     * 업무 서비스 필터를 설정한다.
     * 
     * @param filter
     *            실제 필터
     */
    public void setFilter(IServiceFilter filter) {
        this.filter = filter;
    }
}
