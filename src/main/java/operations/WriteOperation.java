/*
 * Writes a fixed byte array to one band characteristic when the operation runs. Built through the
 * constructor, it keeps a priority of 0. The Builder can set another priority, which getPriority
 * reports in place of Operation's default.
 */
package operations;

import java.util.UUID;

import connection.AccessToken;

/** Writes bytes to a characteristic of the band. */
public class WriteOperation implements Operation {

    private final UUID uuid;
    private final byte[] bytes;
    private int priority;

    public WriteOperation(UUID uuid, byte[] bytes) {
        this.uuid = uuid;
        this.bytes = bytes;
    }

    @Override
    public void execute(AccessToken token) {
        token.write(uuid, bytes);
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public static class Builder {

        private final UUID uuid;
        private final byte[] bytes;
        private int priority;

        public Builder(UUID uuid, byte[] bytes) {
            this.uuid = uuid;
            this.bytes = bytes;
        }

        public Builder withPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public WriteOperation build() {
            WriteOperation operation = new WriteOperation(uuid, bytes);
            // Priority has no setter, so build sets the field directly. withPriority only records
            // the value, and calls can be chained.
            operation.priority = priority;
            return operation;
        }
    }
}
