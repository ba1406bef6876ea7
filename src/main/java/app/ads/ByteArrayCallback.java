package app.ads;

/** Receives the bytes of a remote file, or null when it could not be read. */
public interface ByteArrayCallback {
    /**
     * Must handle null: RemoteJsonLoader passes null on any failure.
     */
    void onResponse(byte[] data);
}
