package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK: the content of a message. */
public abstract class EMMessageBody {
}
