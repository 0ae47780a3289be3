package brariza.framework.online.biz.screen;

import java.util.Locale;

/**
 * 한 로케일의 화면 정보 (화면 이름).
 */
public interface IScreen {

	String getId();

	Locale getLocale();

	String getName();
}
