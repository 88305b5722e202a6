/*
 * Maps an algorithm name to one of two coder instances that are created once when the class loads
 * and shared by every caller.
 */
package com.mivaro.framework.security.asymmetric;

import com.mivaro.framework.security.asymmetric.impl.DSACoder;
import com.mivaro.framework.security.asymmetric.impl.RSACoder;

/**
 * 非对称加密工厂
 *
 */
public class AsymmetricCoderFactory {
    /**
     * 定义算法
     */
    private final static String DSA = "DSA";
    private final static String RSA = "RSA";

    /**
     * 工具类对象，静态
     */
    private static AsymmetricCoder dsaCoder = new DSACoder();

    private static AsymmetricCoder rsaCoder = new RSACoder();


    public static AsymmetricCoder getAsymmetricCoder(String algorithm) {
        if (algorithm != null) {
            // Matching is exact and case-sensitive, so "rsa" falls through to the null return
            // below, as do null and any other name.
            if (algorithm.equals(RSA)) {
                return rsaCoder;
            } else if (algorithm.equals(DSA)) {
                return dsaCoder;
            }
        }
        return null;
    }
}
