/*
 * Provides a lazily created instance that wraps the inherited encode and decode. A null or empty
 * result from either is replaced by an empty string.
 */
package com.yd.config.utils;

import android.text.TextUtils;

public class AdNewAESUtils extends SimpleEncryptUtil {

    private static AdNewAESUtils sAdAESUtils;
    public static AdNewAESUtils getInstance(){
        if(sAdAESUtils == null){
            synchronized (AdNewAESUtils.class){
                sAdAESUtils = new AdNewAESUtils();
            }
        }
        return sAdAESUtils;
    }

    public String encryptSafeUrlData(String data){
        String encodeStr = encode(data);
        // TextUtils.isEmpty treats null and "" alike, so callers never receive null.
        if(TextUtils.isEmpty(encodeStr)){
            return "";
        }

        return encodeStr;
    }
    public String decryptSafeUrlData(String encodeStr){
        String openStr = decode(encodeStr);
        if(TextUtils.isEmpty(openStr)){
            return "";
        }

        return openStr;
    }
}
