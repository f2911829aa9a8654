package io.dranetec.lib.common.model;

import com.google.gson.annotations.SerializedName;

/** One tracked task as the task list gives it. */
public class HTTask {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "HTTask{id='" + id + "'}";
    }
}
