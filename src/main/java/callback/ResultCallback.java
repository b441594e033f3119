/*
 * Receives an operation's outcome: success with its data, an error, or cancellation.
 */
package callback;

/**
 * 事件结果的回调接口
 */
public interface ResultCallback {
  public void onSuccess(ResultData data);
  public void onError(Object error);
  public void onCancel();
}
