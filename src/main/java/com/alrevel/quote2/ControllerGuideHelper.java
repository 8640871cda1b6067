package com.alrevel.quote2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * What a request of the quote connection writes to its socket.
 */
public class ControllerGuideHelper {

    public interface OutputWriter {
        void write(OutputStream outputStream) throws IOException;
    }
}
