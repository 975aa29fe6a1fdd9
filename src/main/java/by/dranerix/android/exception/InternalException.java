/*
 * Checked exception that carries an optional message and cause; each constructor passes its
 * arguments unchanged to Exception.
 */
package by.dranerix.android.exception;

public class InternalException extends Exception {

  public InternalException() {
    super();
  }

  public InternalException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public InternalException(String detailMessage) {
    super(detailMessage);
  }

  public InternalException(Throwable throwable) {
    super(throwable);
  }
}
