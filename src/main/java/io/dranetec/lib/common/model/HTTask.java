package io.dranetec.lib.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * One tracked task as the task list gives it; status is not_started, in_progress, completed or
 * canceled.
 */
public class HTTask {

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "HTTask{id='" + id + "', status='" + status + "'}";
    }
}
