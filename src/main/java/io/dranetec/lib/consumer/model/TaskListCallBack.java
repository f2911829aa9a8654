package io.dranetec.lib.consumer.model;

import io.dranetec.lib.common.model.HTTask;

import java.util.List;

/**
 * Answers HTConsumerClient.trackTask on the main thread.
 */
public interface TaskListCallBack {
    void onSuccess(List<HTTask> list);

    void onError(Exception e);
}
