package okio;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A {@link Source} that exposes its {@link Buffer} and offers typed read methods.
 */
public interface e_2 extends Source, ReadableByteChannel {
  /**
   * Only the members that declare EOFException may throw that checked exception. A, h, k, n, s, w
   * and skip declare none, so callers need no try for them.
   */
  boolean A();

  long B() throws EOFException;

  int C() throws EOFException;

  /** Returns this source's internal buffer. */
  Buffer c();

  boolean h(long offset, ByteString bytes);

  short i() throws EOFException;

  long k(byte b);

  ByteString l(long byteCount) throws EOFException;

  String n(Charset charset);

  long q() throws EOFException;

  byte readByte() throws EOFException;

  void readFully(byte[] sink) throws EOFException;

  int readInt() throws EOFException;

  short readShort() throws EOFException;

  String s(long byteCount);

  void skip(long byteCount);

  String w();

  byte[] x(long byteCount) throws EOFException;

  void y(long byteCount) throws EOFException;
}
