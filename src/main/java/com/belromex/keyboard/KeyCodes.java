/*
 * Holds three negative key codes for mode keys as shared constants.
 */
package com.belromex.keyboard;

public class KeyCodes {
    public final static int CODE_MODE_A = -100;
    public final static int CODE_MODE_B = -101;
    public final static int CODE_MODE_C = -102;
}
