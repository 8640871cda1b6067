package com.hyphenate.chat;

import java.io.File;

/** Stand-in for the Hyphenate IM SDK: a file attachment (a document) and its length in bytes. */
public class EMNormalFileMessageBody extends EMFileMessageBody {
    private long fileLength;

    public EMNormalFileMessageBody(File file) {
        setFileName(file.getName());
        setLocalUrl(file.getPath());
        fileLength = file.length();
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
