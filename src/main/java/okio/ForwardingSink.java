/*
 * Base for sinks that wrap another sink, passing every write, flush, close and timeout call to it
 * unchanged, so subclasses override only what they alter.
 */
package okio;

/**
 * A sink that delegates all work to another sink.
 */
public abstract class ForwardingSink implements Sink {
  private final Sink delegate;

  public ForwardingSink(Sink delegate) {
    // Null is rejected at construction so the forwarding methods never reach a null delegate.
    if (delegate == null) {
      throw new IllegalArgumentException("delegate == null");
    }
    this.delegate = delegate;
  }

  @Override public Timeout timeout() {
    return delegate.timeout();
  }

  @Override public void write(Buffer source, long byteCount) {
    delegate.write(source, byteCount);
  }

  @Override public void flush() {
    delegate.flush();
  }

  @Override public void close() {
    delegate.close();
  }

  /**
   * Uses the runtime subclass name, so a subclass Foo wrapping sink S prints Foo(S's toString).
   */
  @Override public String toString() {
    return getClass().getSimpleName() + "(" + delegate.toString() + ")";
  }
}
