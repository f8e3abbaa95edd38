package exceptions;

import java.io.IOException;

import util.ExceptionUtils;

public final class WrappedIoException extends RuntimeException {
  private IOException ioException;

  private IOException cause;

  WrappedIoException(IOException cause) {
    super(cause);
    this.ioException = cause;
    this.cause = cause;
  }

  /**
   * The first exception this object was created with.
   */
  public IOException ioException() {
    return ioException;
  }

  /**
   * The most recently attached exception; the first one until {@link #attach} is called.
   */
  public IOException latestException() {
    return cause;
  }

  void attach(IOException cause) {
    // Each later exception is recorded as suppressed on the first one, which keeps the history,
    // while latestException moves to the newest.
    ExceptionUtils.addSuppressed(
        ioException, cause);
    this.cause = cause;
  }
}
