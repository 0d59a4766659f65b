/*
 * Callback pair for tasks that only need to report their result map, on success or on failure.
 */
package com.priralio.AsyncProcess;

import java.util.Map;

// 결과만 Return하면 되는경우시
public interface OnAsynTaskResult {
    void onTaskCompleted(Map<String, Object> resultData);
    void onTaskFail(Map<String, Object> resultData);
}
