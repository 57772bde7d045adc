package okio;

import java.util.zip.Deflater;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

/**
 * A sink that compresses the written bytes with a {@link Deflater} before
 * writing them to another sink. Call {@link #close} to finish compressing the
 * data and close the underlying sink.
 */
public final class DeflaterSink implements Sink {
  private final d_2 sink;
  private final Deflater deflater;
  private boolean closed;

  DeflaterSink(d_2 sink, Deflater deflater) {
    if (sink == null) {
      throw new IllegalArgumentException("source == null");
    }
    if (deflater == null) {
      throw new IllegalArgumentException("inflater == null");
    }

    this.sink = sink;
    this.deflater = deflater;
  }

  /**
   * Deflates {@code byteCount} bytes from {@code source}.
   */
  @Override public void write(Buffer source, long byteCount) {
    // byteCount must lie within source.size, which keeps the loop from reaching a null head
    // segment.
    Util.checkOffsetAndCount(source.size, 0, byteCount);
    Segment head;

    while (byteCount > 0) {
      head = source.head;
      int toCopy = (int) Math.min(byteCount, head.limit - head.pos);
      deflater.setInput(head.data, head.pos, toCopy);

      deflate(false);

      // Bytes are consumed from source as they are fed to the deflater. A fully read segment is
      // popped and returned to the pool.
      source.size -= toCopy;
      head.pos += toCopy;

      if (head.pos == head.limit) {
        source.head = head.pop();
        SegmentPool.recycle(head);
      }

      byteCount -= toCopy;
    }
  }

  /** Deflates into the sink's buffer until the deflater needs more input. */
  @IgnoreJRERequirement
  private void deflate(boolean syncFlush) {
    int flush = syncFlush
        ? Deflater.SYNC_FLUSH
        : Deflater.NO_FLUSH;
    Buffer buffer = sink.c();
    while (true) {

      // Asks for a segment with at least one free byte; 8192 - tail.limit is the room left in its
      // array.
      Segment tail = buffer.writableSegment(1);

      int deflated = deflater.deflate(
          tail.data, tail.limit, 8192 - tail.limit, flush);

      // Loops until the deflater produces nothing and wants input. A zero result without
      // needsInput simply tries again.
      if (deflated > 0) {
        tail.limit += deflated;
        buffer.size += deflated;
        sink.r();
      } else if (deflater.needsInput()) {

        if (tail.pos == tail.limit) {
          // We allocated a tail segment, but didn't end up needing it. Recycle!
          buffer.head = tail.pop();
          SegmentPool.recycle(tail);
        }

        return;
      }
    }
  }

  @Override public void flush() {
    deflate(true);
    sink.flush();
  }

  /**
   * After deflater.finish(), the remaining compressed output, including the stream end, is drained
   * into the sink.
   */
  void finish() {
    deflater.finish();
    deflate(false /* no more data */);
  }

  @Override public void close() {
    if (closed) return;

    // Finish deflating, then release the deflater and the sink even if that fails.
    Throwable thrown = null;
    try {
      finish();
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
    // Marked closed even when a step threw, so a second close returns at once. The first error
    // caught is the one rethrown.
    closed = true;

    if (thrown != null) Util.sneakyRethrow(thrown);
  }

  @Override public Timeout timeout() {
    return sink.timeout();
  }

  @Override public String toString() {
    return "DeflaterSink(" + sink + ")";
  }
}
