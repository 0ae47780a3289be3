/*
 * Renders a code group as a select list, radio buttons, checkboxes or a JSON-style array; for view
 * "raw" it prints only the localized value of one code. doEndTag takes the current code id from
 * value or default. For list views it loads the group, filters and orders it through getSortedMap,
 * and hands it to render. render writes the optional header entry and then one entry per code,
 * each built by getHtmlTag from the string templates held in the fields. A code is marked checked
 * or selected when it matches the current id.
 */
package brariza.framework.online.ui.tag;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import brariza.framework.core.code.ICode;
import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.label.ILabel;
import brariza.framework.core.label.ILabelManager;
import brariza.framework.core.message.IMessageManager;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.lang.StringUtils;

public class CodeTag extends TagSupport {
    private static final long serialVersionUID = -1903193073987012110L;
    
    protected ICodeManager cm = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");
    protected IMessageManager mm = (IMessageManager) ComponentRegistry.lookup("nc.core.IMessageManager");
    protected ILabelManager lm = (ILabelManager) ComponentRegistry.lookup("nc.core.ILabelManager");
    protected String groupId;
    protected String name;

    /**
     * Extra attribute text copied verbatim into the select or input tags; its setter keeps it
     * non-null.
     */
    protected String attribute = "";

    protected String view;

    protected String type;
    
    /**
     * When true, inactive codes are listed too.
     */
    protected boolean showUnabledCode;
    
    /**
     * Comma-separated code ids to leave out, matched in canShowThisCode.
     */
    protected String exclude;
    
    /**
     * Lower-cased by its setter. "value", "id", "index" and "unordered" choose the ordering;
     * anything else, or null, falls back to display index.
     */
    protected String order;

    protected String value;

    protected String defaultValue;

    /**
     * Null adds an empty first entry, "" adds none, and any other text adds a first entry labelled
     * with that text's label.
     */
    protected String header;

    protected String selectOpen = "<select id=\"$name$\" name=\"$name$\" $cssClass$ $attribute$  >";

    protected String selectClose = "</select>";

    protected String selectOption = "<option value=\"$value$\" $checked$ >$codeName$</option>";

    protected String inputTag = "<input type=\"$view$\" name=\"$name$\"  value=\"$value$\" $checked$ $attribute$ class=\"code\"> $codeName$</input>";

    protected String jsonOpen = "[";

    protected String jsonClose = "]";

    protected String jsonItem = "['$value$', '$codeName$']";

    protected Locale locale;
    
    /**
     * Takes the tag's id attribute as the code group id rather than storing it as the inherited
     * id.
     */
    public void setId(String parentId) {
        this.groupId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute == null ? "" : attribute;
    }

    public void setValue(String value) throws JspException {
        this.value = value;
    }

    public void setDefault(String defaultValue) throws JspException {
        this.defaultValue = defaultValue;
    }

    public void setHeader(String header) {
        this.header = header;
    }
    
    public void setShowUnabledCode(boolean showUnabledCode) {
        this.showUnabledCode = showUnabledCode;
    }
    
    public void setExclude(String exclude) {
        this.exclude = exclude;
    }
    
    public void setOrder(String order) {
        if (order != null) {
            this.order = order.toLowerCase();
        }
    }

    public CodeTag() {
        super();
    }

    public int doEndTag() throws JspException {
        // An empty value attribute falls back to the default. A null result becomes "", so later
        // equals checks never see null.
        String codeId = StringUtils.isEmpty(value) ? defaultValue : value;
        codeId = codeId == null ? "" : codeId.trim();
        locale = WebUtils.getLocale(pageContext);

        try {
            // Raw view prints the code's localized value with no markup, or nothing when no code
            // id is given or the code is not found.
            if ("raw".equalsIgnoreCase(view)) {
                JspWriter out = pageContext.getOut();
                if ("".equals(codeId)) {
                    out.print("");
                } else {
                    ICode code = cm.getCode(groupId, codeId);
                    if (code != null) {
                        out.print(code.getValue(locale));
                    } else {
                        out.print("");
                    }
                }
            } else {
                List codes = cm.getCodes(groupId);
                Map codeMap = getSortedMap(codes);
                render(codeId, codeMap, locale);
            }

            return EVAL_PAGE;
        } catch (IOException e) {
            throw new JspException(e);
        }
    }

    protected void render(String codeId, Map codeMap, Locale locale) throws IOException {
        JspWriter out = pageContext.getOut();
        // Select is the default view. The assignment stays on the field for the rest of this
        // invocation, where getHtmlTag reads it.
        if (view == null) {
            view = "select";
        }

        // Every view except json writes a name attribute, so name is required for them.
        if (!"json".equalsIgnoreCase(view) && (name == null)) {
            throw new FwkRuntimeException("SKFS2008", new String[] { view });
        }

        if ("radio".equalsIgnoreCase(view)) {
            if (!StringUtils.isEmpty(header)) {
                out.print(getHeader());
            }

            for(Iterator it = codeMap.keySet().iterator(); it.hasNext();) {
                ICode code = (ICode) codeMap.get(it.next());
                // Radio matching is exact and case-sensitive, unlike the checkbox branch.
                boolean checked = code.getId().equals(codeId);
                out.print(getHtmlTag(code, checked));
            }
        } else if ("checkbox".equalsIgnoreCase(view)) {
            // The current value may list several ids; each is trimmed and compared ignoring case.
            // For example, "a, B" checks codes "A" and "b".
            String[] splitedCodeIds = codeId.split(",");

            if (!StringUtils.isEmpty(header)) {
                out.print(getHeader());
            }

            for(Iterator it = codeMap.keySet().iterator(); it.hasNext();) {
                ICode code = (ICode) codeMap.get(it.next());
                boolean checked = false;
                for (int i = 0; i < splitedCodeIds.length; i++) {
                    if (splitedCodeIds[i].trim().equalsIgnoreCase(code.getId())) {
                        checked = true;
                        break;
                    }
                }
                out.print(getHtmlTag(code, checked));
            }
        } else if ("select".equalsIgnoreCase(view)) {
            String style = "";
            String temp = replace(selectOpen, "$name$", name);
            // The CSS class placeholder is always cleared to nothing here.
            temp = replace(temp, "$cssClass$", style);
            temp = replace(temp, "$attribute$", attribute);

            out.print(temp);

            temp = "";
            // A null header gives a blank option so the list can start unselected; an empty header
            // adds no option.
            if (header == null) {
                temp = replace(selectOption, "$value$", "");
                temp = replace(temp, "$codeName$", "");
            } else {
                if (!"".equals(header)) {
                    temp = getHeader();
                }
            }

            // Removes the checked placeholder left in the blank option; the header option from
            // getHeader already has it filled.
            out.print(replace(temp, "$checked$", ""));

            for(Iterator it = codeMap.keySet().iterator(); it.hasNext();) {
                ICode code = (ICode) codeMap.get(it.next());
                boolean checked = code.getId().equals(codeId);
                out.print(getHtmlTag(code, checked));
            }
        
            out.print(selectClose);
        } else if ("json".equalsIgnoreCase(view)) {
            out.print(jsonOpen);

            String temp = null;
            if (header == null) {
                temp = replace(jsonItem, "$value$", "");
                temp = replace(temp, "$codeName$", "");
            } else {
                if (!"".equals(header)) {
                    temp = getHeader();
                }
            }

            // A header of "none" or "" writes no header item, while null writes a blank ['', '']
            // item. The separating comma is added only when codes follow.
            if (!"none".equals(header) && temp != null) {
                out.print(temp + ((codeMap.size() > 0) ? ", " : "") );
            }

            for(Iterator it = codeMap.keySet().iterator(); it.hasNext();) {
                ICode code = (ICode) codeMap.get(it.next());
                temp = replace(jsonItem, "$value$",code.getId());
                temp = replace(temp, "$codeName$", code.getValue(locale));
                out.print(temp);

                // Commas go only between items, so there is never a trailing comma, even for one
                // code.
                if (it.hasNext()) {
                    out.print(",");
                }
            }

            out.print(jsonClose);
        } else {
            throw new FwkRuntimeException("SKFS2009", new String[] { view });
        }
    }
    
    /**
     * Builds a TreeMap so that iterating its keys yields codes in the requested order, skipping
     * hidden codes before insertion. Under value or id ordering, codes sharing a key keep only the
     * last one.
     */
    private Map getSortedMap(List codes) {
        Map sortedMap = new TreeMap();
        final int VALUE = 0x00;
        final int ID = 0x01;
        final int INDEX = 0x02;
        final int UNORDERED = 0x03;
        int orderNo = INDEX;
        
        if (order == null) {
            orderNo = INDEX;
        } else if (order.equals("value")) {
            orderNo = VALUE;
        } else if (order.equals("id")) {
            orderNo = ID;
        } else if (order.equals("index")) {
            orderNo = INDEX;
        } else if (order.equals("unordered")) {
            orderNo = UNORDERED;
        }
        
        int cnt = 0x01;
        for(Iterator it = codes.iterator(); it.hasNext();) {
            ICode each = (ICode) it.next();
            if (!canShowThisCode(each)) {
                continue;
            }
            
            switch (orderNo) {
            case VALUE:
                sortedMap.put(each.getValue(), each);
                break;
            case ID:
                sortedMap.put(each.getId(), each);
                break;
            case UNORDERED:
                // Keys from an insertion counter keep the list order.
                sortedMap.put(new Integer(cnt++), each);
                break;
            case INDEX:
            default:
                long listSize = codes.size();
                // Scaling by list size leaves room for ties. With three codes of display index 2,
                // 1 and 2, the keys become 6, 3 and 7, so equal indexes keep their list order.
                long index = each.getDisplayIndex() * listSize;
                while (sortedMap.containsKey(new Long(index))) {
                    index++;
                }
                sortedMap.put(new Long(index), each);
            }
        }
        return sortedMap;
    }
    
    private boolean canShowThisCode(ICode code) {
        if (code == null) {
            return false;
        } else {
            // Excluded ids are matched as whole comma-separated entries with optional spaces. For
            // example, exclude "A1, B2" hides code "B2" but not code "B".
            return (code.isActive() || showUnabledCode)
                    && (exclude == null || !exclude.matches(".*(^|,)\\s*" + code.getId().trim() + "\\s*(,|$).*"));
        }
    }
    
    private String getCodeName(ICode code) {
        String codename = code.getValue(locale);
        if (type != null) {
            // "al" in any case selects the alias, and a two-digit type from 01 to 19 selects that
            // numbered attribute. Other values keep the localized value.
            if ("al".equals(type.toLowerCase())) {
                codename = code.getAlias(locale);
            } else if (type.matches("[0-1][0-9]")) {
                int no = Integer.parseInt(type);
                if (no >= 1 && no <= 20) {
                    codename = code.getAttributeValue(locale, no);
                }
            }
        }
        return codename;
    }
    
    private String getCodeId(ICode code) {
        return code == null ? "" : code.getId();
    }

    private String getLabel(String header) {
        ILabel label = lm.getLabel(header, locale);
        // Falls back to the header text itself when no label exists for it.
        return label == null ? header : label.getName();
    }
    
    private String getHtmlTag(ICode code, boolean checked) {
        {
            String codeId = getCodeId(code);
            // A null code stands for the header entry: an empty value with the header's label as
            // text.
            String codeName = (code == null) ? getLabel(header) : getCodeName(code);

            // View is compared ignoring case, as in render; anything other than radio, checkbox or
            // select is built as a JSON item.
            if (view.equalsIgnoreCase("radio") || view.equalsIgnoreCase("checkbox")) {
                String temp = replace(inputTag, "$view$", view);
                temp = replace(temp, "$name$", name);
                temp = replace(temp, "$value$", codeId);
                temp = replace(temp, "$checked$", (checked ) ? "checked=\"checked\"" : "");
                temp = replace(temp, "$attribute$", attribute);
                temp = replace(temp, "$codeName$", codeName);
                return temp;
            } else if (view.equalsIgnoreCase("select")) {
                String temp = replace(selectOption, "$value$", codeId);
                temp = replace(temp, "$checked$", (checked) ? "selected=\"selected\"" : "");
                temp = replace(temp, "$codeName$", codeName);
                return temp;
            } else {
                String temp = replace(jsonItem, "$value$", codeId);
                temp = replace(temp, "$codeName$", codeName);
                return temp;
            }
        }
    }

    private String getHeader() {
        // The header entry is pre-selected only when the default attribute is the empty string,
        // not when it is absent.
        boolean checked = defaultValue == null ? false : defaultValue.equals("") ? true : false;
        return getHtmlTag(null, checked);
    }

    private String replace(String text, String repl, String with) {
        with = with==null ? "" : with;
        return StringUtils.replace(text, repl, with);
    }
    
    
}
