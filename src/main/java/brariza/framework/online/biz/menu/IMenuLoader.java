package brariza.framework.online.biz.menu;

import java.util.Map;

/**
 * DefaultMenuManager stores the returned map as one cache entry and looks up locale first, then
 * id.
 */
public interface IMenuLoader {
	// 아래와 같은 자료구조를 만든다.
	// 키: IMenu.locale
	// 값: 키가 id, 값이 IMenu인 맵
	public Map load();
}
