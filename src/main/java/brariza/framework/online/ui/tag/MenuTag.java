package brariza.framework.online.ui.tag;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.online.biz.auth.IUserRoleMapper;
import brariza.framework.online.biz.auth.IWebUserManager;
import brariza.framework.online.biz.menu.IMenu;
import brariza.framework.online.biz.menu.IMenuManager;
import brariza.framework.online.biz.menu.IMenuRoleMapper;
import brariza.framework.online.channel.util.WebUtils;

public class MenuTag extends BodyTagSupport {

    private static final long serialVersionUID = -4471350123879298932L;

    protected IMenuManager mm = (IMenuManager) ComponentRegistry.lookup("nc.biz.IMenuManager");
    private IMenuRoleMapper mrm = (IMenuRoleMapper) ComponentRegistry.lookup(ServiceConstants.BIZ_MENU_ROLE);
    private IUserRoleMapper urm = (IUserRoleMapper) ComponentRegistry.lookup(ServiceConstants.BIZ_USER_ROLE);
    protected String params;
    protected boolean authorized = true;
    protected String order = null;
    private String contextRoot = null;
    private Locale locale;
    private IMenu rootNode = null;
    private String userId = null;

    public void setParams(final String params) {
        this.params = params;
    }

    public void setAuthorized(final boolean authorized) {
        this.authorized = authorized;
    }

    public void setOrder(final String order) {
        this.order = order;
    }

    @Override
    public int doEndTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
        IWebUserManager userManager = (IWebUserManager) ComponentRegistry.lookup(ServiceConstants.BIZ_USER);
        IUserInfo userInfo = userManager.getUserInfo(request);
        this.userId = null;
        if (userInfo != null) {
            this.userId = userInfo.getLoginId();
        }
        this.contextRoot = request.getContextPath();
        JspWriter out = this.pageContext.getOut();
        this.locale = WebUtils.getLocale(this.pageContext);
        try {
            this.rootNode = this.mm.getMenu(this.id, this.locale);
            if (this.rootNode == null) {
                throw new FwkRuntimeException("SKFS2012", new String[] { this.id, this.locale.toString() });
            }
            if (!this.rootNode.isUsable()) {
                return EVAL_PAGE;
            }
            if (this.authorized && !isAccessible(this.rootNode)) {
                return EVAL_PAGE;
            }
            String displaying = getDisplaying(this.rootNode, this.params);
            out.print("[");
            out.print(displaying);
            out.print("]");
            return EVAL_PAGE;
        } catch (Exception e) {
            throw new JspException(e);
        }
    }

    protected String getDisplaying(final IMenu menu, final String params) {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"id\" : \"" + toJsonString(menu.getId()) + "\", ");
        sb.append("\"text\" : \"" + toJsonString(menu.getName()) + "\", ");
        boolean hasUsableAndAccessibleChild = hasUsableAndAccessibleChild(menu);
        sb.append("\"leaf\" : " + ((hasUsableAndAccessibleChild) ? " false, " : " true, "));
        sb.append("\"cls\" : " + ((hasUsableAndAccessibleChild) ? " \"folder\", " : " \"file\", "));
        if (hasUsableAndAccessibleChild) {
            sb.append("\"children\" : ");
            Map children = getSortedMap(menu.getChildren());
            sb.append("[");
            boolean isFirst = true;
            for (Iterator it = children.keySet().iterator(); it.hasNext();) {
                IMenu each = (IMenu) children.get(it.next());
                if ((each == null) || !each.isUsable()) {
                    continue;
                }
                if (each.getId().equals(this.rootNode.getId())) {
                    throw new FwkRuntimeException("SKFS2007", new String[] { this.rootNode.getId() });
                }
                if (this.authorized && !isAccessible(each)) {
                    continue;
                }
                if (!isFirst) {
                    sb.append(", ");
                }
                sb.append(getDisplaying(each, params));
                isFirst = false;
            }
            sb.append("], ");
        } else {
            sb.append("\"link\" : \"" + toJsonString(resolveUrl(menu.getExecuteUrl())) + "\", ");
            sb.append("\"target\" : \"" + toJsonString(menu.getExecuteTarget()) + "\", ");
        }
        sb.append("\"parameters\" : \"" + ((params == null) ? "" : toJsonString(params)) + "\"");
        sb.append("}");
        return sb.toString();
    }

    private static String toJsonString(final Object value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    protected boolean hasUsableAndAccessibleChild(final IMenu menu) {
        List children = menu.getChildren();
        if ((children == null) || (children.size() == 0)) {
            return false;
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            IMenu each = (IMenu) it.next();
            if ((each == null) || !each.isUsable()) {
                continue;
            }
            if (this.authorized && !isAccessible(each)) {
                continue;
            }
            return true;
        }
        return false;
    }

    protected boolean isAbsoluteUrl(final String url) {
        if (url == null) {
            return false;
        }
        int colonPos = 0;
        if ((colonPos = url.indexOf(":")) == -1) {
            return false;
        }
        for (int i = 0; i < colonPos; i++) {
            if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+.-".indexOf(url.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    protected String resolveUrl(final String url) {
        if (url == null) {
            return "";
        }
        if (isAbsoluteUrl(url)) {
            return url;
        }
        if (url.startsWith("/")) {
            return this.contextRoot + url;
        }
        return url;
    }

    protected boolean isAccessible(final IMenu menu) {
        if (this.userId == null) {
            return false;
        }
        List roleList = this.urm.getMappedRoles(this.userId);
        String menuId = menu.getId();
        for (Iterator it = roleList.iterator(); it.hasNext();) {
            String roleId = (String) it.next();
            if (this.mrm.isAccessible(roleId, menuId)) {
                return true;
            }
        }
        return false;
    }

    protected Map getSortedMap(final List children) {
        Map sortedMap = new TreeMap();
        int NAME = 0;
        int ID = 1;
        int INDEX = 2;
        int UNORDERED = 3;
        int orderNo = INDEX;
        if (this.order == null) {
            orderNo = INDEX;
        } else if (this.order.equals("name")) {
            orderNo = NAME;
        } else if (this.order.equals("id")) {
            orderNo = ID;
        } else if (this.order.equals("index")) {
            orderNo = INDEX;
        } else if (this.order.equals("unordered")) {
            orderNo = UNORDERED;
        }
        int cnt = 0;
        for (Iterator it = children.iterator(); it.hasNext();) {
            IMenu menu = (IMenu) it.next();
            if (menu == null) {
                continue;
            }
            switch (orderNo) {
            case 0:
                sortedMap.put(menu.getName() + "\u0000" + (cnt++), menu);
                break;
            case 1:
                sortedMap.put(menu.getId(), menu);
                break;
            case 3:
                sortedMap.put(new Integer(cnt++), menu);
                break;
            default:
                sortedMap.put(new Long(((long) menu.getDisplayIndex() << 32) + (cnt++)), menu);
            }
        }
        return sortedMap;
    }
}
