/*
 * Holds one terminal's id, branch code, agent type and agent detail as entries of the inherited
 * map under the key constants below. The typed getters read those entries back. The constructor
 * accepts an agent type only if it appears in ITerminal.AGENT_LIST, and toString looks up its
 * display name at the same index of AGENT_NAME_LIST. cloneAttribute builds a copy through that
 * same constructor.
 */
package brariza.framework.core.data;

/**
 * ITerminal interface 기본 구현체. Terminal 정보를 가지고 있다.
 */
public class Terminal extends BaseMapData implements ITerminal, IOnlineContextAttributeCloneable {
    private static final long serialVersionUID = 8574011627826951598L;

    /**
     * Map keys for the four values, shared by the constructor and the getters.
     */
    protected static final String TERMINAL_ID = "terminalId";
    protected static final String BRANCH_CODE = "branchCode";
    protected static final String USER_AGENT = "User-Agent";
    protected static final String USER_AGENT_DETAIL = "User-Agent-Detail";

    public Terminal(String terminalId, String branchCode, int agentType) {
        this(terminalId, branchCode, agentType, null);
    }

    /**
     * The three strings are stored before the type check, and agentDetail may be null. USER_AGENT
     * is stored only when agentType equals an entry of ITerminal.AGENT_LIST; otherwise a
     * RuntimeException is thrown.
     */
    public Terminal(String terminalId, String branchCode, int agentType, String agentDetail) {
        map.put(TERMINAL_ID, terminalId);
        map.put(BRANCH_CODE, branchCode);
        map.put(USER_AGENT_DETAIL, agentDetail);

        for (int i = 0; i < ITerminal.AGENT_LIST.length; i++) {
            if (agentType == AGENT_LIST[i]) {
                map.put(USER_AGENT, new Integer(agentType));

                // Returning on the first match skips the throw below, so reaching the end of the
                // loop means no entry matched.
                return;
            }
        }

        throw new RuntimeException("Agent Type(" + agentType + ") is undefined.");
    }

    public String getTerminalId() {
        return getString(TERMINAL_ID);
    }

    public int getAgentType() {
        return getInt(USER_AGENT);
    }

    public String getBranchCode() {
        return getString(BRANCH_CODE);
    }

    public String getAgentDetail() {
        return getString(USER_AGENT_DETAIL);
    }

    @Override
    public String toString() {
        StringBuffer sbuilder = new StringBuffer();

        sbuilder.append("[terminal id=" + getTerminalId());
        sbuilder.append(", branch code=" + getBranchCode());

        int agentType = getAgentType();
        String agentName = null;

        // AGENT_NAME_LIST is read at the index of the matching AGENT_LIST entry, so the two arrays
        // are used as parallel lists.
        for (int i = 0; i < ITerminal.AGENT_LIST.length; i++) {
            if (agentType == AGENT_LIST[i]) {
                agentName = AGENT_NAME_LIST[i];

                break;
            }
        }

        if (agentName == null) {
            agentName = "UN-DEFINED";
        }

        sbuilder.append(", agent type=" + agentName);
        sbuilder.append(", agent detail=" + getAgentDetail() + "]");

        return sbuilder.toString();
    }

    /**
     * The copy goes through the four-argument constructor, so its agent type is checked against
     * AGENT_LIST again.
     */
    public IOnlineContextAttributeCloneable cloneAttribute() {
        return new Terminal(getTerminalId(), getBranchCode(), getAgentType(), getAgentDetail());
    }
}
