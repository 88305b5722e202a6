/*
 * Generates and applies HMAC keys, passing each key between the two steps as Base64 text.
 * initMacKey creates a random key for the named algorithm, or for HmacMD5 when the name is null or
 * empty, and returns its encoded bytes as Base64. encryptHMAC decodes that text back to raw key
 * bytes and computes the MAC over data, with the same HmacMD5 default. equalsDigest compares a
 * computed MAC with a received one.
 */
package com.mivaro.framework.security.digest.impl;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HMACCoder {
	
	private static final String KEY_MAC = "HmacMD5";
	
	public static String initMacKey() throws NoSuchAlgorithmException {
		return initMacKey(null);
	}
	
	public static String initMacKey(String algorithm) throws NoSuchAlgorithmException {     
		KeyGenerator keyGenerator = null;
		if(algorithm == null || algorithm.length() == 0) {
			keyGenerator = KeyGenerator.getInstance(KEY_MAC); 
		}else {
			//获得密钥生成器  
	        keyGenerator = KeyGenerator.getInstance(algorithm); 
		}
        //生成密钥 
        SecretKey secretKey = keyGenerator.generateKey();      
        //获得密钥
        return Base64Coder.encryptBase64String(secretKey.getEncoded()); 
	}
	
    public static byte[] encryptHMAC(byte[] data, String key) throws 
    			InvalidKeyException, NoSuchAlgorithmException {
    	return encryptHMAC(data, key, null);
    }
    
    public static byte[] encryptHMAC(byte[] data, String key, String algorithm) throws 
			InvalidKeyException, NoSuchAlgorithmException {  
        SecretKey secretKey = null;
        if(algorithm == null || algorithm.length() == 0) {
        	// The key text must be Base64, as initMacKey produces, and its decoded bytes become
        	// the raw key.
        	secretKey = new SecretKeySpec(Base64Coder.decryptBase64(key), KEY_MAC); 
        }else {
        	secretKey = new SecretKeySpec(Base64Coder.decryptBase64(key), algorithm); 
        }
        //生成一个指定 Mac 算法 的 Mac 对象  
        Mac mac = Mac.getInstance(secretKey.getAlgorithm());          
        //用给定密钥初始化 Mac 对象  
        mac.init(secretKey);   
        // Returns the raw MAC without Base64, which is 16 bytes for HmacMD5.
        byte[] digest = mac.doFinal(data);  
        return digest;
    } 

	/**
	 * Same MessageDigest.isEqual comparison that AbstractDigestCoder uses, so the time taken does
	 * not reveal the first differing byte.
	 */
	public static boolean equalsDigest(byte[] bytes, byte[] digest) {
		return MessageDigest.isEqual(bytes, digest);
	}
}
