package com.hyphenate.chat;

import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody;

/** Stand-in for the Hyphenate IM SDK: a voice clip and its length in seconds, over the engine's voice body. */
public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(EMAVoiceMessageBody body) {
        length = body.getLength();
        setRemoteUrl(body.getRemotePath());
        setLocalUrl(body.getLocalPath());
    }

    public int getLength() {
        return length;
    }
}
