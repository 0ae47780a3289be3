package brariza.framework.core.label;

import java.util.Locale;

/**
 * <h3>레이블 정보 Interface</h3>
 * 
 * <p>
 * 공통 정보에 대한 레이블 정보를 제공하는 Interface
 */
public interface ILabel {
    /**
     * 로케일 유형 반환 메소드
     * @return 로케일 유형
     */
    public Locale getLocaleXd();

    /**
     * 로케일 유형 설정 메소드
     * @param localeXd 로케일 유형
     */
    public void setLocaleXd(Locale localeXd);

    /**
     * 레이블 명 반환 메소드
     * @return 레이블 명
     */
    public String getName();

    /**
     * 레이블 명 설정 메소드
     * @param name 레이블 명
     */
    public void setName(String name);

    /**
     * 약어 명1 반환 메소드
     * @return 약어 명1
     */
    public String getShortName1();

    /**
     * 약어 명1 설정 메소드
     * @param shortName1 약어 명1
     */
    public void setShortName1(String shortName1);

    /**
     * 약어 명2 반환 메소드
     * @return 약어 명2
     */
    public String getShortName2();

    /**
     * 약어 명2 설정 메소드
     * @param shortName2 약어 명2
     */
    public void setShortName2(String shortName2);

    /**
	 * 레이블 ID 반환 메소드
     * @return 레이블 ID
     */
    public String getId();

    /**
	 * 레이블 ID 설정 메소드
     * @param id 레이블 ID
     */
    public void setId(String id);
}
