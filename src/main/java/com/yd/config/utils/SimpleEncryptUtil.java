/*
 * Obscures strings by XOR-ing their UTF-8 bytes with a fixed key and passing the result through
 * Base64Utils, and decode runs the same steps in reverse. Callers share one lazily created
 * instance, and the only state is the static key bytes.
 */
package com.yd.config.utils;

import java.nio.charset.Charset;

/**
 * 简单的加解密 异或-Base64
 */
public class SimpleEncryptUtil {
    private final static Charset charset = Charset.forName("UTF-8");
    private static final String KEY = "PLACEHOLDER_KEY";
    private static byte[] keyBytes = KEY.getBytes(charset);
    private static SimpleEncryptUtil instance;

    public static SimpleEncryptUtil getInstance() {
        // The second null check inside the class lock makes sure that concurrent first callers end
        // up with a single object.
        if (instance == null) {
            synchronized(SimpleEncryptUtil.class) {
                if (instance == null) {
                    instance = new SimpleEncryptUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 加密
     */
    public String encode(String str) {
        String data64 = "";
        try {
            byte[] data = str.getBytes(charset);
            for(int i = 0; i < data.length; i++) {
                // Each data byte is XORed with every key byte in turn, which nets out to one XOR
                // with the combined key value, so applying the loop twice restores the input.
                for(byte k:keyBytes) {
                    data[i]=(byte) (k ^ data[i]);
                }
            }
            data64 = Base64Utils.safeUrlBase64Encode(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data64;
    }

    /**
     * 解密
     */
    public String decode(String data64) {
        String str = null;
        try {
            byte[] data = Base64Utils.safeUrlBase64Decode(data64);
            for(int i = 0; i < data.length; i++) {
                for(byte k:keyBytes) {
                    data[i]=(byte) (k ^ data[i]);
                }
            }
            str = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
