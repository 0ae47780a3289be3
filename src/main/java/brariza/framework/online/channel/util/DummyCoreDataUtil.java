/*
 * Builds fixed placeholder runtime context, terminal, channel and transaction objects for code
 * that needs these core objects without a real request. Each call returns a new instance, and
 * transactions are stamped with the current time.
 */
package brariza.framework.online.channel.util;

import java.util.Date;

import brariza.framework.core.data.Channel;
import brariza.framework.core.data.IChannel;
import brariza.framework.core.data.IRuntimeContext;
import brariza.framework.core.data.ITerminal;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.RuntimeContext;
import brariza.framework.core.data.Terminal;
import brariza.framework.core.data.Transaction;

/**
 * 더미 RuntimeContext, Terminal, Channel, Transaction 객체를 생성하는 유틸.
 * 사용에는 사용자가 data를 필요한 시스템에 맞게 준비하고 사용하면 된다.
 */
public class DummyCoreDataUtil{

    public static IRuntimeContext getRuntimeContext(){
        return new RuntimeContext("compId","methodId");
    }

    public static ITerminal getTerminal(){
        String terminalId = "10.10.10.10:1004";
        String branchCode = "UNDEFINED.";
        int agentType = 11;
        ITerminal terminal = new Terminal(terminalId,branchCode,agentType);
        return terminal;
    }

    public static IChannel getChannel(){
        String cid = "testLogcal:80";
        String pid = "10.10.10.10";
        IChannel channel = new Channel(cid,pid,4,0);
        return channel;
    }

    public static ITransaction getTransaction(){
        ITransaction transaction = new Transaction("TEST_ID", false, new Date());
        return transaction;
    }

    /**
     * Same as getTransaction() but with a caller-given transaction id, so several dummy
     * transactions can be told apart.
     */
    public static ITransaction getTransaction(String txId){
        return new Transaction(txId, false, new Date());
    }
}
