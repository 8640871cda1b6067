/*
 * Empty class used as the response type accepted by Converter2's first convert method.
 */
package com.dx168.framework.dxrpc;

public class ConvertSource {
}
