package com.hyphenate.chat;

import com.hyphenate.chat.adapter.message.EMAImageMessageBody;

/** Stand-in for the Hyphenate IM SDK: an image, with its thumbnail, over the engine's image body. */
public class EMImageMessageBody extends EMFileMessageBody {
    private final EMAImageMessageBody body;

    public EMImageMessageBody(EMAImageMessageBody body) {
        this.body = body;
        setFileName(body.getDisplayName());
        setRemoteUrl(body.getRemotePath());
        setLocalUrl(body.getLocalPath());
    }

    public String getThumbnailUrl() {
        return body.getThumbnailRemotePath();
    }
}
