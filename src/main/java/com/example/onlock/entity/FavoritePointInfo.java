/*
 * Response model for lock map points: a message value and a list of points, each with latitude,
 * longitude, lock name and area name.
 */
package com.example.onlock.entity;

import java.util.List;

/**
 * 锁具地图上的点（locks/lockMap 的返回）。
 */
public class FavoritePointInfo {

    private int message;
    private List<LockMapBean> lockMap;

    public int getMessage() {
        return message;
    }

    public List<LockMapBean> getLockMap() {
        return lockMap;
    }

    /**
     * One point on the map; its coordinates are doubles.
     */
    public static class LockMapBean {

        private double latitude;
        private double longitude;
        private String locks_name;
        private String area_name;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getLocks_name() {
            return locks_name;
        }

        public String getArea_name() {
            return area_name;
        }
    }
}
