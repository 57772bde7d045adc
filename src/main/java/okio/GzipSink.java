package okio;

import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A sink that compresses written bytes in GZIP format to an underlying sink.
 */
public final class GzipSink implements Sink {
  /** Sink into which the GZIP format is written. */
  private final d_2 sink;

  /** The deflater used to compress the body. */
  private final Deflater deflater;

  /** Sink that writes the deflater's output into {@code sink}. */
  private final DeflaterSink deflaterSink;

  /** True if this stream is closed. */
  private boolean closed;

  /** The CRC32 of the uncompressed input. */
  private final CRC32 crc = new CRC32();

  public GzipSink(Sink sink) {
    if (sink == null) {
      throw new IllegalArgumentException("sink == null");
    }

    // Raw deflate data; the GZIP header and footer are written here.
    this.deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
    // The deflater's output goes through this buffered sink, so header, body and footer share one
    // buffer.
    this.sink = Okio.buffer(sink);
    this.deflaterSink = new DeflaterSink(this.sink, deflater);

    // Written in the constructor so the 10-byte header (2+1+1+4+1+1) precedes any compressed data.
    writeHeader();
  }

  @Override public void write(Buffer source, long byteCount) {
    if (byteCount < 0) {
      throw new IllegalArgumentException("byteCount < 0: " + byteCount);
    }
    if (byteCount == 0) return;

    // Must run before the deflater write, which consumes and recycles the source segments;
    // updateCrc only walks them.
    updateCrc(source, byteCount);
    deflaterSink.write(source, byteCount);
  }

  @Override public void flush() {
    deflaterSink.flush();
  }

  @Override public Timeout timeout() {
    return sink.timeout();
  }

  @Override public void close() {
    if (closed) return;

    // Finish the deflater output and write the footer, then release the
    // deflater and the sink even if that fails.
    Throwable thrown = null;
    try {
      deflaterSink.finish();
      // If finishing the deflater throws, the footer is skipped, but the deflater and sink are
      // still released.
      writeFooter();
    } catch (Throwable e) {
      thrown = e;
    }

    try {
      deflater.end();
    } catch (Throwable e) {
      if (thrown == null) thrown = e;
    }

    try {
      sink.close();
    } catch (Throwable e) {
      if (thrown == null) thrown = e;
    }
    closed = true;

    if (thrown != null) Util.sneakyRethrow(thrown);
  }

  private void writeHeader() {
    Buffer buffer = sink.c();
    buffer.writeShort(0x1f8b); // Two-byte gzip ID.
    buffer.writeByte(0x08);    // 8 == deflate compression method.
    buffer.writeByte(0x00);    // No flags to supply.
    buffer.writeInt(0x00);     // No modification time to supply.
    buffer.writeByte(0x00);    // Default deflater settings.
    buffer.writeByte(0x00);    // No operating system to supply.
  }

  private void writeFooter() {
    sink.m((int) crc.getValue()); // CRC of original data.
    // The cast keeps the low 32 bits, as gzip stores size modulo 2^32. For example, 5 GiB of input
    // (5368709120 bytes) is written as 1073741824.
    sink.m((int) deflater.getBytesRead());
  }

  /**
   * Updates the CRC with the given bytes.
   */
  private void updateCrc(Buffer buffer, long byteCount) {
    Segment head = buffer.head;
    while (byteCount > 0) {
      int toUpdate = (int) Math.min(byteCount, head.limit - head.pos);
      crc.update(head.data, head.pos, toUpdate);
      byteCount -= toUpdate;
      head = head.next;
    }
  }
}
