package upload;
import java.util.LinkedList;
import java.util.Queue;

public class AutoDetectNotFoundDialog extends CommandStep
{
    private boolean gatt;

    private int ATTRS_13;

    private byte[] handler;

    private int bluetoothAdapter;

    /**
     * Builds the sequence of steps that send the handler data in chunks and report the progress.
     *
     * @return the sequence of steps.
     */
    private Queue<CommandStep> buildQueue()
    {
        final Queue<CommandStep> queue = new LinkedList<>();

        CommandStep step;

        step = new CommandStep();
        // Only this first step is prepared; the steps created after each block are not.
        step.prepare(gatt, bluetoothAdapter, 0);

        int chunk_size = icon();
        int size = handler.length;
        int sent = 0;
        // Integer division truncates: 100 bytes with a chunk_size of 30 gives 3 chunks.
        int chunks = size / chunk_size;

        // Split the handler data into blocks, each of them sent by its own step
        byte[][] data = ByteChunker.split(handler, ATTRS_13);

        for (byte[] block : data)
        {
            // Each block is sent in chunks of chunk_size bytes
            for (byte[] data_chunk : ByteChunker.split(block, chunk_size))
            {
                step.addCommand(new Command(CommandType.DATA, data_chunk));
                sent++;

                // Report the progress every 16 sent chunks
                if (sent % 16 == 0)
                {
                    step.setProgress(gatt, bluetoothAdapter,
                            (int) (((float) sent / chunks) * 100), 99);
                }
            }
            // Report again at each block's end so counts between multiples of 16 still show.
            step.setProgress(gatt, bluetoothAdapter,
                    (int) (((float) sent / chunks) * 100), 99);

            queue.add(step);
            step = new CommandStep();
        }

        // The control command gets its own step, queued after every data step.
        step.addCommand(new Command(CommandType.CONTROL, new byte[]{(byte) 0xD5}));
        queue.add(step);
        return queue;
    }

}
