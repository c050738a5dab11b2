/*
 * Holds an int message and a list of TasksBean entries. Each entry has scalar task, key and lock
 * attributes plus three lists: two typed lock lists and a list of time windows. Both lock entry
 * types add a lockInfo list of per-lock records. TaskLocks0Bean and TaskLocks1Bean, and likewise
 * LockInfoBean and LockInfoBeanX, have identical fields but are distinct classes, so an object of
 * one cannot go into a list of the other. Every field has a getter and setter that store and
 * return references as-is, and no class here implements Serializable.
 */
package com.example.onlock.entity;

import java.util.List;

public class TasksInfo {

    private int message;
    /**
     * Null until setTasks is called. getTasks returns this same list, so sorting or editing it in
     * place changes the stored data.
     */
    private List<TasksBean> tasks;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * One task. locks_status is an int here, while TaskInfo.LocksListBean keeps locks_status as a
     * String, so moving values between them needs conversion.
     */
    public static class TasksBean {

        private int task_id;
        private String task_type_name;
        private String task_name;
        private String task_createtime;
        private String user_name;
        private int task_status;
        private int task_bluetooth;
        private int kl_type_id;
        private String keys_name;
        private String dp_name;
        private String keys_code;
        private int locks_status;
        /**
         * Stored only; nothing in this class orders tasks by it.
         */
        private int sort_index;
        private String task_number;
        private int task_type_id;
        /**
         * First lock list. Each entry carries a type code, its own sort_index and a nested
         * lockInfo list.
         */
        private List<TaskLocks0Bean> task_locks_0;
        /**
         * Second lock list. It has the same shape as task_locks_0 but uses TaskLocks1Bean, so code
         * that handles both lists needs separate loops or a conversion between the types.
         */
        private List<TaskLocks1Bean> task_locks_1;
        /**
         * Time windows as start/end string pairs. The list may be null or empty, and code that
         * iterates it must handle both cases.
         */
        private List<TaskTimeBean> task_time;

        public String getDp_name() {
            return dp_name;
        }

        public void setDp_name(String dp_name) {
            this.dp_name = dp_name;
        }

        public String getKeys_code() {
            return keys_code;
        }

        public void setKeys_code(String keys_code) {
            this.keys_code = keys_code;
        }

        public String getKeys_name() {
            return keys_name;
        }

        public void setKeys_name(String keys_name) {
            this.keys_name = keys_name;
        }

        public int getKl_type_id() {
            return kl_type_id;
        }

        public void setKl_type_id(int kl_type_id) {
            this.kl_type_id = kl_type_id;
        }

        public int getLocks_status() {
            return locks_status;
        }

        public void setLocks_status(int locks_status) {
            this.locks_status = locks_status;
        }

        public int getSort_index() {
            return sort_index;
        }

        public void setSort_index(int sort_index) {
            this.sort_index = sort_index;
        }

        public int getTask_bluetooth() {
            return task_bluetooth;
        }

        public void setTask_bluetooth(int task_bluetooth) {
            this.task_bluetooth = task_bluetooth;
        }

        public String getTask_createtime() {
            return task_createtime;
        }

        public void setTask_createtime(String task_createtime) {
            this.task_createtime = task_createtime;
        }

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getTask_number() {
            return task_number;
        }

        public void setTask_number(String task_number) {
            this.task_number = task_number;
        }

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public int getTask_type_id() {
            return task_type_id;
        }

        public void setTask_type_id(int task_type_id) {
            this.task_type_id = task_type_id;
        }

        public String getTask_type_name() {
            return task_type_name;
        }

        public void setTask_type_name(String task_type_name) {
            this.task_type_name = task_type_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        /**
         * Returns the stored list reference; changes made through it are visible on this task.
         */
        public List<TaskLocks0Bean> getTask_locks_0() {
            return task_locks_0;
        }

        public void setTask_locks_0(List<TaskLocks0Bean> task_locks_0) {
            this.task_locks_0 = task_locks_0;
        }

        public List<TaskLocks1Bean> getTask_locks_1() {
            return task_locks_1;
        }

        public void setTask_locks_1(List<TaskLocks1Bean> task_locks_1) {
            this.task_locks_1 = task_locks_1;
        }

        public List<TaskTimeBean> getTask_time() {
            return task_time;
        }

        public void setTask_time(List<TaskTimeBean> task_time) {
            this.task_time = task_time;
        }

        /**
         * Lock entry in task_locks_0. The String lockid and the int locks_id are independent
         * fields, and nothing keeps them in step.
         */
        public static class TaskLocks0Bean {

            private int task_id;
            private String lockid;
            private int type;
            private int locks_id;
            private int sort_index;
            private String locks_name;
            /**
             * Nested per-lock records; null until setLockInfo is called.
             */
            private List<LockInfoBean> lockInfo;

            public String getLockid() {
                return lockid;
            }

            public void setLockid(String lockid) {
                this.lockid = lockid;
            }

            public int getLocks_id() {
                return locks_id;
            }

            public void setLocks_id(int locks_id) {
                this.locks_id = locks_id;
            }

            public String getLocks_name() {
                return locks_name;
            }

            public void setLocks_name(String locks_name) {
                this.locks_name = locks_name;
            }

            public int getSort_index() {
                return sort_index;
            }

            public void setSort_index(int sort_index) {
                this.sort_index = sort_index;
            }

            public int getTask_id() {
                return task_id;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
            public List<LockInfoBean> getLockInfo() {
                return lockInfo;
            }

            public void setLockInfo(List<LockInfoBean> lockInfo) {
                this.lockInfo = lockInfo;
            }

            /**
             * One record tied to a lock: its own id, a locks_id, a core name and a unique_id
             * string. Nothing checks that locks_id matches the enclosing TaskLocks0Bean.
             */
            public static class LockInfoBean {

                private int id;
                private int locks_id;
                private String lock_core_name;
                private String unique_id;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getLocks_id() {
                    return locks_id;
                }

                public void setLocks_id(int locks_id) {
                    this.locks_id = locks_id;
                }

                public String getLock_core_name() {
                    return lock_core_name;
                }

                public void setLock_core_name(String lock_core_name) {
                    this.lock_core_name = lock_core_name;
                }

                public String getUnique_id() {
                    return unique_id;
                }

                public void setUnique_id(String unique_id) {
                    this.unique_id = unique_id;
                }
            }

        }

        /**
         * Same shape as TaskLocks0Bean but a separate type, holding LockInfoBeanX records.
         */
        public static class TaskLocks1Bean {

            private int task_id;
            private String lockid;
            private int type;
            private int locks_id;
            private int sort_index;
            private String locks_name;
            /**
             * The element type is LockInfoBeanX, not LockInfoBean, even though the fields match.
             */
            private List<LockInfoBeanX> lockInfo;

            public String getLockid() {
                return lockid;
            }

            public void setLockid(String lockid) {
                this.lockid = lockid;
            }

            public int getLocks_id() {
                return locks_id;
            }

            public void setLocks_id(int locks_id) {
                this.locks_id = locks_id;
            }

            public String getLocks_name() {
                return locks_name;
            }

            public void setLocks_name(String locks_name) {
                this.locks_name = locks_name;
            }

            public int getSort_index() {
                return sort_index;
            }

            public void setSort_index(int sort_index) {
                this.sort_index = sort_index;
            }

            public int getTask_id() {
                return task_id;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
            public List<LockInfoBeanX> getLockInfo() {
                return lockInfo;
            }

            public void setLockInfo(List<LockInfoBeanX> lockInfo) {
                this.lockInfo = lockInfo;
            }

            /**
             * A field-for-field twin of LockInfoBean; converting between the two means copying
             * each of the four values.
             */
            public static class LockInfoBeanX {

                private int id;
                private int locks_id;
                private String lock_core_name;
                private String unique_id;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getLocks_id() {
                    return locks_id;
                }

                public void setLocks_id(int locks_id) {
                    this.locks_id = locks_id;
                }

                public String getLock_core_name() {
                    return lock_core_name;
                }

                public void setLock_core_name(String lock_core_name) {
                    this.lock_core_name = lock_core_name;
                }

                public String getUnique_id() {
                    return unique_id;
                }

                public void setUnique_id(String unique_id) {
                    this.unique_id = unique_id;
                }
            }

        }

        /**
         * start_time and end_time are strings, with no parsing and no check on their order.
         */
        public static class TaskTimeBean {

            private String start_time;
            private String end_time;

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }
        }
    }
}
