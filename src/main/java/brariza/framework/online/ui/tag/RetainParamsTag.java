/*
 * Records the parameter-name prefixes of a page in the session. The prefix attribute is a
 * comma-separated list that defaults to "q_". When by is "session" and the servlet-context
 * attribute "BRARIZA.RetainParamsFilter.IdentifiedBy" is "uri", the prefixes are merged into a set
 * stored under "__prefix" in a map. That map is keyed by the original request URI inside the
 * session map "BRARIZA_WEB_RETENTION_MAPPINGS". Any other by value records nothing.
 */
package brariza.framework.online.ui.tag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RetainParamsTag extends TagSupport {

    private static final long serialVersionUID = -7239151310875768329L;
    /**
     * Accumulates across setPrefix calls and is not cleared in doEndTag; the HashSet drops
     * duplicates.
     */
    private Set prefixes = new HashSet();
    private String retainBy = "session";

    public RetainParamsTag() {
    }

    public void setPrefix(String prefixString) {
        handlePrefixes(prefixString);
    }

    /**
     * Entries are trimmed and blanks are dropped, so "q_, ,p_" yields {"q_", "p_"}.
     */
    private void handlePrefixes(String prefixString) {
        if (prefixString == null) {
            prefixString = "q_";
        }
        String[] prefixes = prefixString.split(",");
        for (int i = 0; i < prefixes.length; i++) {
            String each = prefixes[i].trim();
            if (each.length() > 0) {
                this.prefixes.add(each);
            }
        }
    }

    public void setBy(String retainBy) {
        this.retainBy = retainBy;
    }

    public int doEndTag() throws JspException {
        // The default prefix is applied only when no usable prefix was given.
        if (prefixes.size() == 0) {
            handlePrefixes(null);
        }
        if ("session".equals(retainBy)) {
            retainBySession();
        }
        return EVAL_PAGE;
    }

    @SuppressWarnings("unchecked")
    private void retainBySession() {
        HttpSession session = pageContext.getSession();
        if (session != null) {
            Map retentionMapping = null;
            // An existing map is changed in place and then set on the session again.
            Object obj = session.getAttribute("BRARIZA_WEB_RETENTION_MAPPINGS");
            if (obj == null) {
                // 최초로 retentionMapping 이 시작될 때도 이 화면의 prefix 를 바로 등록한다
                obj = new HashMap();
            }
            if (obj != null && obj instanceof Map) {
                retentionMapping = (Map) obj;
                String identifiedBy = (String) pageContext.getServletContext().getAttribute("BRARIZA.RetainParamsFilter.IdentifiedBy");
                if ("uri".equals(identifiedBy)) {
                    // The container sets this standard attribute on forwarded requests. Without a
                    // forward it can be null, which HashMap accepts as a key.
                    String originalRequestUri = (String) pageContext.getRequest().getAttribute(
                            "javax.servlet.original.request_uri");
                    Object mappedObj = retentionMapping.get(originalRequestUri);
                    Map retainedKeyMapping = null;
                    if (mappedObj != null && mappedObj instanceof Map) {
                        retainedKeyMapping = (Map) mappedObj;
                    } else {
                        // 최초로 retentionMapping 이 시작될 때
                        retainedKeyMapping = new HashMap();
                        retentionMapping.put(originalRequestUri, retainedKeyMapping);
                    }
                    Object prefixObj = retainedKeyMapping.get("__prefix");
                    Set prefixSet = null;
                    if (prefixObj == null) {
                        // 최초로 retentionMapping 이 시작될 때
                        prefixSet = new HashSet(this.prefixes);
                    } else {
                        prefixSet = (Set) prefixObj;
                        // Merges this page's prefixes into those already stored for the same URI.
                        prefixSet.addAll(this.prefixes);
                    }
                    retainedKeyMapping.put("__prefix", prefixSet);
                }
                session.setAttribute("BRARIZA_WEB_RETENTION_MAPPINGS", retentionMapping);
            } else {
                // A session attribute under this name that is not a Map is replaced with an empty
                // map.
                session.setAttribute("BRARIZA_WEB_RETENTION_MAPPINGS", new HashMap());
            }
        }
    }

}
