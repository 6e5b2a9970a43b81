/*
 * Callback interface that reports a single true-or-false outcome.
 */
package app.listener;

/**
 * 布尔值处理结果
 */
public interface OnBoolResultListener {
    void onResult(boolean isTrue);
}
