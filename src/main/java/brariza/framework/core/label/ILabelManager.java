package brariza.framework.core.label;

import java.util.Locale;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IHealthCheckable;
import brariza.framework.core.prototype.IRefresh;

/**
 * <h3>레이블 관리자 Interface</h3>
 * 
 * <p>
 * 다국어 환경에서 레이블을 관리하는 레이블 관리자 Interface<br>
 * 상속받은 IRefresh, IFwkService, IHealthCheckable Interface를 함께 구현한다.
 */
public interface ILabelManager extends IRefresh, IFwkService, IHealthCheckable {
    /**
     * 레이블 정보 반환 메소드
     * @param aLabelId 레이블 아이디
     * @return 레이블 정보
     */
    public ILabel getLabel(String aLabelId);
    
    /**
     * 로케일 별 레이블 정보 반환 메소드
     * @param aLabelId 레이블 아이디
     * @param aLocale 반환 받고자 하는 레이블의 로케일
     * @return 레이블 정보
     */
    public ILabel getLabel(String aLabelId, Locale aLocale);

}
