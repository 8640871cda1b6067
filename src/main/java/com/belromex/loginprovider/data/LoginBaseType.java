/*
 * Empty marker interface shared by Result, GGTLoginResult and SmsResult.
 */
package com.belromex.loginprovider.data;

public interface LoginBaseType {
}
