package okio;

import java.nio.channels.WritableByteChannel;

/**
 * A {@link Sink} that exposes its {@link Buffer} and offers chainable write methods.
 */
public interface d_2 extends Sink, WritableByteChannel {
  /** Returns this sink's internal buffer. */
  Buffer c();

  @Override void flush();

  d_2 j(long value);

  d_2 m(int value);

  d_2 o(long value);

  d_2 p(ByteString byteString);

  d_2 r();

  d_2 t(String string);

  long v(Source source);

  /**
   * These byte-array overloads are separate from WritableByteChannel.write(ByteBuffer), which
   * implementations must also provide.
   */
  d_2 write(byte[] source);

  d_2 write(byte[] source, int offset, int byteCount);

  d_2 writeByte(int b);

  d_2 writeInt(int i);

  d_2 writeShort(int s);
}
