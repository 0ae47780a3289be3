package brariza.framework.online.biz.button;

import java.util.Locale;

/**
 * 한 로케일의 버튼 정보. 버튼 태그가 이름, 이미지, onclick 함수를 읽는다.
 */
public interface IButton {

	String getId();

	Locale getLocale();

	String getName();

	String getOnclickFunctionName();

	String getSourceFolder();

	String getSourceFileName();
}
