/*
 * Reply wrapper carrying a code, msg, server time and a SimpleContractInfo list.
 */
package com.quarinex.Contract.model;

import java.util.List;

public class SimpleContractResult {
    public int code;
    public String msg;
    public long currentTime;
    public List<SimpleContractInfo> data;
}
