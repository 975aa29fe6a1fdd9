/*
 * Checked exception carrying only a wrapped cause; its message is the cause's toString().
 */
package by.dranerix.android.exception;

public class ServerException extends Exception {

  public ServerException(Throwable throwable) {
    super(throwable);
  }
}
