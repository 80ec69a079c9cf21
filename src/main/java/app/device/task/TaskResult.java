/*
 * Plain mutable holder with no synchronization. BackgroundTask hands it from the worker thread to
 * the main thread by posting, and the int extras are kept in a Bundle.
 */
package app.device.task;

import android.os.Bundle;

/**
 * 后台线程交给主线程的结果：一个结果对象（getResult/getData 是同一个值）、一个结果码和若干整型附加值。
 */
public class TaskResult<T> {

    private T result;
    private int code;
    private final Bundle extras = new Bundle();

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public T getData() {
        return result;
    }

    public void setData(T data) {
        this.result = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void putInt(String key, int value) {
        extras.putInt(key, value);
    }

    public int getInt(String key) {
        // A key that was never put returns 0, the Bundle default.
        return extras.getInt(key);
    }
}
