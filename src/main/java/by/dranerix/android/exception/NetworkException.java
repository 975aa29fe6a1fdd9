/*
 * Checked exception that only wraps a cause, which getCause() returns to handlers.
 */
package by.dranerix.android.exception;

public class NetworkException extends Exception {

  public NetworkException(Throwable throwable) {
    super(throwable);
  }
}
