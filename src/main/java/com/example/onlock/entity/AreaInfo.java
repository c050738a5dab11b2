/*
 * Response model of the area tree: a message value and three nested levels, each with a name and a
 * code, where only the first two levels hold child lists.
 */
package com.example.onlock.entity;

import java.util.List;

/**
 * 三级区域树（area/select_all_area 的返回）。area_code 为 "0" 表示该级没有编码。
 */
public class AreaInfo {

    private int message;
    private List<AreaBean> area;

    public int getMessage() {
        return message;
    }

    public List<AreaBean> getArea() {
        return area;
    }

    /**
     * First level; its children are SecondAreaBean entries.
     */
    public static class AreaBean {

        private String area_name;
        private String area_code;
        private List<SecondAreaBean> second_area;

        public String getArea_name() {
            return area_name;
        }

        public String getArea_code() {
            return area_code;
        }

        public List<SecondAreaBean> getSecond_area() {
            return second_area;
        }
    }

    /**
     * Second level; its children are ThirdAreaBean entries.
     */
    public static class SecondAreaBean {

        private String area_name;
        private String area_code;
        private List<ThirdAreaBean> third_area;

        public String getArea_name() {
            return area_name;
        }

        public String getArea_code() {
            return area_code;
        }

        public List<ThirdAreaBean> getThird_area() {
            return third_area;
        }
    }

    /**
     * Leaf level with no child list.
     */
    public static class ThirdAreaBean {

        private String area_name;
        private String area_code;

        public String getArea_name() {
            return area_name;
        }

        public String getArea_code() {
            return area_code;
        }
    }
}
