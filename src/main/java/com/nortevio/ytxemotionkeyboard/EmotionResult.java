/*
 * Carries either a success flag or a code with a message; each constructor leaves the other fields
 * at their defaults.
 */
package com.nortevio.ytxemotionkeyboard;

public class EmotionResult {
    public boolean success;
    public int code;
    public String message;

    public EmotionResult(boolean success) {
        this.success = success;
    }


    public EmotionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }


}
