/*
 * Wraps DES in ECB mode with PKCS5 padding for three key sources: the class's desKey, the fixed
 * eight-byte fixedKey, and a key the caller passes in. Each method builds a new key spec, key
 * factory, secret key and cipher per call, so no state carries between calls and they can be
 * called in any order. Data encrypted with one key source is decrypted by the method that builds
 * that same key. Every method catches all exceptions, prints the stack trace and returns null.
 */
package com.example.onlock.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密解密工具类
 * 提供多种密钥的 DES/ECB/PKCS5Padding 加解密功能
 */
public class DesCipher {

    // 使用空字符串转换的密钥
    private static String keyText = HexUtil.toHex("");
    private static byte[] desKey = HexUtil.hexToBytes(keyText);

    // 固定密钥（8个字节）
    private static byte[] fixedKey = {1, 2, 3, 4, 5, 6, 7, 8};
    // 固定密钥字符串 "12345678"
    private static String fixedKeyText = HexUtil.toHex("12345678");

    /**
     * 使用硬编码密钥进行 DES 加密
     * @param data 明文字节数组
     * @return 加密后的字节数组，失败返回 null
     */
    public static byte[] encrypt(byte[] data) {
        // Stays null unless doFinal completes, so null is the only failure signal callers get.
        byte[] result = null;
        try {
            SecureRandom random = new SecureRandom();
            // DESKeySpec reads the first 8 bytes of the key and throws for shorter arrays; that
            // exception lands in the catch and the method returns null.
            DESKeySpec keySpec = new DESKeySpec(desKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // ECB takes no IV, so the SecureRandom does not change the result, and the same key
            // and input always give the same output. PKCS5 pads up to the next multiple of 8, so 5
            // input bytes give 8 and 8 input bytes give 16.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            // Failures are only printed, not rethrown, so callers must check for null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用硬编码密钥进行 DES 解密
     * @param data 密文字节数组
     * @return 解密后的字节数组，失败返回 null
     */
    public static byte[] decrypt(byte[] data) {
        byte[] result = null;
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec keySpec = new DESKeySpec(desKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
            // Decryption needs input whose length is a multiple of 8 and whose last block carries
            // valid padding. Otherwise doFinal throws and null is returned.
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用固定密钥进行 DES 加密
     * @param data 明文字节数组
     * @return 加密后的字节数组，失败返回 null
     */
    public static byte[] encryptWithFixedKey(byte[] data) {
        byte[] result = null;
        try {
            SecureRandom random = new SecureRandom();
            // fixedKey holds the bytes 1 to 8. DES ignores the lowest bit of each key byte as
            // parity, so byte values that differ only in that bit act as the same key.
            DESKeySpec keySpec = new DESKeySpec(fixedKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用固定密钥进行 DES 解密
     * @param data 密文字节数组
     * @return 解密后的字节数组，失败返回 null
     */
    public static byte[] decryptWithFixedKey(byte[] data) {
        byte[] result = null;
        try {
            SecureRandom random = new SecureRandom();
            // Reverses encryptWithFixedKey, since both build the key from the same fixedKey array.
            DESKeySpec keySpec = new DESKeySpec(fixedKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用自定义密钥进行 DES 加密
     * @param data 明文字节数组
     * @param keyStr 密钥字节数组
     * @return 加密后的字节数组，失败返回 null
     */
    public static byte[] encryptWithKey(byte[] data, byte[] keyStr) {
        byte[] result = null;
        try {
            SecureRandom random = new SecureRandom();
            // keyStr comes from the caller and must hold at least 8 bytes; DESKeySpec ignores any
            // bytes past the eighth.
            DESKeySpec keySpec = new DESKeySpec(keyStr);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用自定义密钥进行 DES 解密
     * @param data 密文字节数组
     * @param keyStr 密钥字节数组
     * @return 解密后的字节数组，失败返回 null
     */
    public static byte[] decryptWithKey(byte[] data, byte[] keyStr) {
        byte[] result = null;
        try {
            SecureRandom random = new SecureRandom();
            // A key that differs from the encrypting one does not give back the original
            // plaintext. When the decrypted padding is invalid, doFinal throws and null is
            // returned.
            DESKeySpec keySpec = new DESKeySpec(keyStr);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用给定密钥进行 DES 加密
     * @param data 明文字节数组
     * @param keyStr 密钥字节数组
     * @return 加密后的字节数组，失败返回 null
     */
    public static byte[] encryptWithGivenKey(byte[] data, byte[] keyStr) {
        byte[] result = null;
        try {
            SecureRandom random = new SecureRandom();
            // Runs the same steps as encryptWithKey, so both give the same ciphertext for the same
            // data and key.
            DESKeySpec keySpec = new DESKeySpec(keyStr);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
