/*
 * Forwards each request and response log call to every IFrontDataLog in the configured list, in
 * list order, keeping no state besides that list.
 */
package brariza.framework.core.service.front;

import java.util.List;

import brariza.framework.core.util.ByteArrayWrap;

/**
 * 여러개의 IFrontDataLog를 구현한 것중에서 복수개를 하나의 설정으로 사용하기 위한 CompositeFrontDataLog
 */
public class CompositeFrontDataLog implements IFrontDataLog
{

  /** IFrontDataLog List */
  private List<IFrontDataLog> frontDataLogs;

  /**
   * Does nothing and does not call init on the delegates.
   */
  public void init() {
  }

  public void destroy() {
  }

  public List<IFrontDataLog> getFrontDataLogs() {
    return frontDataLogs;
  }

  public void setFrontDataLogs(List<IFrontDataLog> frontDataLogs)
  {
    this.frontDataLogs = frontDataLogs;
  }

  public void logRequest(String from, String txid, String requestId, long time, ByteArrayWrap rawData, byte[] trailer)
  {
    // The list must be set before logging, since a null list throws NullPointerException here; an
    // exception from one delegate skips the delegates after it.
    for (IFrontDataLog fdl : frontDataLogs)
    {
      fdl.logRequest(from, txid, requestId, time, rawData, trailer);
    }
  }

  public void logResponse(String from, String txid, String requestId, long time, long elapTime, ByteArrayWrap rawData)
  {
    for (IFrontDataLog fdl : frontDataLogs)
    {
      fdl.logResponse(from, txid, requestId, time, elapTime, rawData);
    }
  }
}
