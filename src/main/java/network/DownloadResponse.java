package network;

/** A file downloaded from the watch-face server. */
public class DownloadResponse {

    private final byte[] bytes;

    public DownloadResponse(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
