/*
 * RetryFunction with a 2000 ms delay; the parent clamps the Integer.MAX_VALUE retry count.
 */
package com.dx168.framework.dxrpc;

/**
 * maxRetries = Integer.MAX_VALUE - 1
 * retryDelay = 2000 (ms)
 */
public class DefaultRetryFunction extends RetryFunction {

  public DefaultRetryFunction() {
    super(Integer.MAX_VALUE, 2000);
  }
}
