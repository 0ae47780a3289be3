package brariza.framework.core.service.front;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Stack;

/**
 * 여러가지 크기의 byte[]를 중복 생성을 피하기 위해 재사용 하기 위한 pooling을 수행하는 Default 구현체
 *
 */
public class DefaultByteArrayMemoryPool implements IByteArrayMemoryPool 
{
  // 각 크기별 Stack별 maxEntry 사양을 saving할 Map
  private HashMap maxEntryPerStack = new HashMap();

  // 기본 각 크기별 Stack의 Max Entry 갯수(단 maxEntryPerStack에 해당 크기가 지정되어 있을 경우 그것이 우선함)
  private int defaultStackMaxEntry;

  // 되돌릴 배열의 Max 사이즈는 Kbyte로 지정.(이 이상일 경우 pooling을 하지는 않음)
  private int maxArraySizeKByte;

  // 각 배열의 n * 크기(Kbyte) 크기의 stack map
  private HashMap stackMap = new HashMap();

  /**
   * Spring init-method
   */
  public void init() {
  }

  /**
   * Spring destroy-method
   */
  public void destroy() {
  }

  public void setDefaultStackMaxEntry(int defaultStackMaxEntry) {
    this.defaultStackMaxEntry = defaultStackMaxEntry;
  }

  public void setMaxArraySizeKByte(int maxArraySizeKByte) {
    this.maxArraySizeKByte = maxArraySizeKByte;
  }

  public void setMaxEntryPerStack(String maxEntryPerStackExp) {
    try {
      // The expected form is "sizeKB=maxEntries" pairs joined by commas. For example, "1=100,4=20"
      // caps the 1 KB stack at 100 arrays and the 4 KB stack at 20. Any parse failure, null
      // included, becomes a RuntimeException carrying the text.
      String[] one = maxEntryPerStackExp.split(",");
      for (int i = 0; one != null && i < one.length; i++) {
        String[] kv = one[i].split("=");
        maxEntryPerStack.put(new Integer(kv[0]), new Integer(kv[1]));
      }
    } catch (Exception e) {
      throw new RuntimeException("'maxEntryPerStack' property is incorrect.[" + maxEntryPerStackExp + "]");
    }
  }

  /*
   * 요청한 크기를 Kbyte단위로 올린 길이의 byte[]를 반환한다.
   */
  public byte[] getByteArray(int size) {
    Integer stackKey = stackKey(size);

    byte[] value = null;
    Stack stack = null;

    // 크기별 해당 stack을 추출
    synchronized (stackMap) {
      stack = (Stack) stackMap.get(stackKey);
    }
    if (stack == null) {
      // Stack creation is locked and rechecked so that two threads never install different stacks
      // for the same key.
      synchronized (stackMap) {
        stack = (Stack) stackMap.get(stackKey);
        if (stack == null) {
          stack = new Stack();
          stackMap.put(stackKey, stack);
        }
      }
    }

    // stack이 비어 있으면 새로 생성
    if (stack.size() < 1) {
      // The array is key*1024 bytes, so it can be longer than requested.
      value = new byte[stackKey.intValue() * 1024];
    } else {
      // stack에서 꺼내 재사용한다.
      try {
        // Another thread can pop between the size check and this pop, so an empty stack falls back
        // to a new array.
        value = (byte[]) stack.pop();
      } catch (EmptyStackException e) {
        value = new byte[stackKey.intValue() * 1024];
      }
    }

    return value;
  }

  /**
   * byte[]를 다시 pool로 return  byte[].length가 stack key로 구성되어 있어야 하고 해당 stack의 maxEntry를 넘지 않을 때만 가능
   */
  public void returnByteArray(byte[] bytes) {
    // The key here is length/1024 rounded down, so 1500 bytes go to the 1 KB stack. With
    // maxArraySizeKByte and defaultStackMaxEntry left at 0, arrays of 1 KB and up are never
    // pooled.
    if (bytes == null)
      return;

    // 배열 길이(Kbyte)로 stack key를 구함
    Integer stackKey = new Integer(bytes.length / 1024);

    // 최대크기를 초과하는 pool은 pooling 하지 않음.
    if (stackKey.intValue() > maxArraySizeKByte)
      return;

    Stack stack = null;

    // 크기별 해당 stack을 추출
    synchronized (stackMap) {
      stack = (Stack) stackMap.get(stackKey);
    }
    if (stack == null) {
      synchronized (stackMap) {
        stack = (Stack) stackMap.get(stackKey);
        if (stack == null) {
          stack = new Stack();
          stackMap.put(stackKey, stack);
        }
      }
    }

    // 최대치를 초과하면 return하지 않고 버림.
    Integer maxEntry = (Integer) maxEntryPerStack.get(stackKey);
    // A size listed in maxEntryPerStack overrides defaultStackMaxEntry. Arrays beyond the limit
    // are dropped.
    if (stack.size() < (maxEntry == null ? defaultStackMaxEntry : maxEntry.intValue())) {
      stack.push(bytes);
    }
  }

  /*
   * 요청한 크기를 Kbyte단위로 올리게 됨.
   */
  private Integer stackKey(int bsize) {
    // Rounds up to whole KB: 1 and 1024 give 1, 1025 gives 2, and 0 gives 1.
    return new Integer((bsize - 1) / 1024 + 1);
  }
}
