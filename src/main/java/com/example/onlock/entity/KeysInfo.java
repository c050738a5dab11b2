/*
 * Wraps a list of key records in which every field, outer and inner, is private with a getter but
 * no setter or constructor. Values therefore stay at their defaults (null lists and strings, zero
 * ints) unless written by field-level access such as reflection or Java deserialization; both
 * classes are Serializable.
 */
package com.example.onlock.entity;

import java.io.Serializable;
import java.util.List;

public class KeysInfo implements Serializable {

    private List<KeysBean> keys;

    public List<KeysBean> getKeys() {
        return keys;
    }

    /**
     * One key record. user_id and user_name sit alongside the key fields, and every getter returns
     * the stored value directly.
     */
    public static class KeysBean implements Serializable {

        private int keys_id;
        private int user_id;
        private String keys_number;
        private String keys_name;
        private String keys_status;
        private String keys_code;
        private String keys_zjm;
        private String keys_comment;
        private String user_name;

        public int getKeys_id() {
            return keys_id;
        }


        public int getUser_id() {
            return user_id;
        }


        public String getKeys_number() {
            return keys_number;
        }


        public String getKeys_name() {
            return keys_name;
        }

        public String getKeys_status() {
            return keys_status;
        }


        public String getKeys_code() {
            return keys_code;
        }


        public String getKeys_zjm() {
            return keys_zjm;
        }


        public String getKeys_comment() {
            return keys_comment;
        }

        public String getUser_name() {
            return user_name;
        }

    }
}
