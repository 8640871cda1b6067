/*
 * Response to an SMS code request, carrying code, reason, message and token.
 */
package com.belromex.loginprovider.data;

public class SmsResult implements LoginBaseType {
    public int code;
    public String reason;
    public String msg;
    public String token;
}
