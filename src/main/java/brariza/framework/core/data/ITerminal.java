/*
 * Describes the terminal a request came from: its id, branch code, an agent type from the AGENT_
 * codes, and a free-form agent detail.
 */
package brariza.framework.core.data;

import java.io.Serializable;

public interface ITerminal extends Serializable
{
	public static final int AGENT_MSIE = 10;
	public static final int AGENT_FIREFOX = 11;
	public static final int AGENT_OPERA = 12;
	public static final int AGENT_SAFARI = 13;

	public static final int AGENT_MIPLATFORM = 20;
	public static final int AGENT_SHOCKWAVE_FLASH = 21;
	public static final int AGENT_WEB_CONSOLE = 30;
	public static final int AGENT_NORMAL_SOCKET = 40;
	public static final int AGENT_WEBSERVICE = 50;
	public static final int AGENT_WAP_CONSOLE = 60;

	public static final int AGENT_APPLICATION = 999;
	public static final int AGENT_ETC = 1000;

	/**
	 * AGENT_LIST and AGENT_NAME_LIST are index-aligned, with 13 entries each. Indexes 1 and 2 both
	 * hold AGENT_FIREFOX, paired with the spellings "FireFox" and "Firefox", so either name maps
	 * to code 11. Both arrays must change together when an agent is added.
	 */
	public static final int[] AGENT_LIST = { AGENT_MSIE, AGENT_FIREFOX, AGENT_FIREFOX, 
		AGENT_OPERA, AGENT_SAFARI, AGENT_MIPLATFORM, AGENT_SHOCKWAVE_FLASH, AGENT_WEB_CONSOLE, 
		AGENT_NORMAL_SOCKET, AGENT_WEBSERVICE, AGENT_WAP_CONSOLE, AGENT_APPLICATION, AGENT_ETC };

	public static final String[] AGENT_NAME_LIST = { "MSIE", "FireFox", "Firefox", 
		"Opera", "Safari", "MIPLATFORM", "Shockwave Flash", "WEB_CONSOLE", 
		"SOCKET", "WEBSERVICE", "WAP", "APPLICATION", "ETC" };

	public String getTerminalId();

	public String getBranchCode();

	public int getAgentType();

	public String getAgentDetail();
}
