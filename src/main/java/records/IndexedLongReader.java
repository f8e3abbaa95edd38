package records;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the 8-byte value at offset 44 of the i-th entry, in the layout's byte order.
 */
public class IndexedLongReader extends RecordValue{
    public IndexedLongReader(DataSource source,
                             RecordLayout layout, int i) throws IOException{
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(layout.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Entry i starts at baseOffset + i*entrySize, so base 100, size 64, i 2 reads bytes 272 to
        // 279.
        value = source.read(buffer, layout.baseOffset + i * layout.entrySize + 44L);
    }
}
