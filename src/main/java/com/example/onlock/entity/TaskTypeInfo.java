package com.example.onlock.entity;

import java.util.List;

/**
 * 任务类型列表（task_type/findTaskType 的返回）。
 */
public class TaskTypeInfo {

    private List<TaskTypeBean> task_type;

    public List<TaskTypeBean> getTask_type() {
        return task_type;
    }

    /**
     * One task type: its numeric id and its name.
     */
    public static class TaskTypeBean {

        private int task_type_id;
        private String task_type_name;

        public int getTask_type_id() {
            return task_type_id;
        }

        public String getTask_type_name() {
            return task_type_name;
        }
    }
}
