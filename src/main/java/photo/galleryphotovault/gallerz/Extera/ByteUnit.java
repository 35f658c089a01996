package photo.galleryphotovault.gallerz.Extera;

/**
 * Binary size units, for showing file sizes.
 */
public enum ByteUnit {
    KB(1024L),
    MB(1024L * 1024L),
    GB(1024L * 1024L * 1024L);

    private final long bytes;

    ByteUnit(long bytes) {
        this.bytes = bytes;
    }

    public long getBytes() {
        return bytes;
    }
}
