/*
 * Login response: a Result whose payload fields hold a User.
 */
package com.belromex.loginprovider.data;

public class GGTLoginResult extends Result<User> implements LoginBaseType {
}
