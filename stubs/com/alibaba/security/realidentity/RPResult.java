// Stand-in for the identity service's verification result: its result code.
package com.alibaba.security.realidentity;

public class RPResult {

    public final int code;

    public RPResult(int code) {
        this.code = code;
    }
}
