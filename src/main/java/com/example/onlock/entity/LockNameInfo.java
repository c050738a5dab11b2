/*
 * Combines an int message with a single LocksBean that holds a lock name and an area name, all set
 * and read through plain getters and setters.
 */
package com.example.onlock.entity;

public class LockNameInfo {

    private int message;
    private LocksBean locks;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public LocksBean getLocks() {
        return locks;
    }

    public void setLocks(LocksBean locks) {
        this.locks = locks;
    }

    /**
     * A single object, not a list; getLocks returns null until setLocks is called.
     */
    public static class LocksBean {

        private String locks_name;
        private String area_name;

        public String getLocks_name() {
            return locks_name;
        }

        public void setLocks_name(String locks_name) {
            this.locks_name = locks_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }
    }
}
