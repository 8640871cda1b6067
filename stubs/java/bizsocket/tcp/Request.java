package bizsocket.tcp;

import okio.ByteString;

/**
 * Stand-in for bizsocket (see bizsocket.core.Configuration): a request to send, a command and an
 * optional body, built with Request.Builder.
 */
public class Request {
    private final int command;
    private final ByteString body;
    private final Object tag;

    private Request(Builder builder) {
        this.command = builder.command;
        this.body = builder.body;
        this.tag = builder.tag;
    }

    public int command() {
        return command;
    }

    public ByteString body() {
        return body;
    }

    public Object tag() {
        return tag;
    }

    public static class Builder {
        private int command;
        private ByteString body;
        private Object tag;

        public Builder command(int command) {
            this.command = command;
            return this;
        }

        public Builder utf8body(String body) {
            this.body = ByteString.encodeUtf8(body);
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
