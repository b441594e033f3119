/*
 * Closes a resource without losing an earlier failure. If no exception is pending, a close failure
 * is rethrown unchecked. Otherwise it is attached to the pending exception as suppressed.
 */
package io;

import java.io.Closeable;

public abstract class IoUtils {
    // 关闭资源；已有异常时，关闭产生的异常会作为其被抑制的异常附加上去
    public static final void closeWithSuppressed(Closeable closeable, Throwable exceptionToSuppress) {
      if (closeable == null) {
        return;
      }
      
      if (exceptionToSuppress == null) {
        try {
          closeable.close();
        } catch (Throwable closeException) {
          // The type argument RuntimeException lets checked close exceptions escape without a
          // throws clause.
          throw IoUtils.<RuntimeException>sneakyThrow(closeException);
        }
        return;
      }
      
      try {
        closeable.close();
      } catch (Throwable closeException) {
        exceptionToSuppress.addSuppressed(closeException);
      }
    }

    // 不声明受检异常而直接重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
}
