/*
 * Encrypts and decrypts with a key derived from a password and a salt, using password-based MD5
 * and DES. Callers get a random salt from initSalt. To decrypt, they must pass the same password
 * and salt that were used to encrypt, because the output holds only the cipher bytes and not the
 * salt. Each call builds a new key and cipher, so calls share no state.
 */
package com.mivaro.framework.security.symmetric.impl;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PBECoder {

    public static final String ALGORITHM = "PBEWITHMD5andDES";
    
    public static byte[] initSalt(){
    	// Eight bytes, the salt length this PBE algorithm requires.
    	byte[] salt = new byte[8];
    	new SecureRandom().nextBytes(salt);
    	return salt;
    }
    
    private static Key toKey(String pwd) throws NoSuchAlgorithmException,InvalidKeySpecException{
    	PBEKeySpec keySpec = new PBEKeySpec(pwd.toCharArray());
    	SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		return keyFactory.generateSecret(keySpec);
    }
    
    public static byte[] encrypt(byte[] data, String pwd,byte[] salt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
    	Key key = toKey(pwd);
    	// 100 is the iteration count. decrypt repeats the same value, so changing it in only one
    	// method makes existing ciphertext undecryptable.
    	PBEParameterSpec spec = new PBEParameterSpec(salt, 100);
    	Cipher cipher = Cipher.getInstance(ALGORITHM);
    	cipher.init(Cipher.ENCRYPT_MODE, key, spec);
    	return cipher.doFinal(data);
    }
    
    public static byte[] decrypt(byte[] data, String pwd,byte[] salt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
    	Key key = toKey(pwd);
    	PBEParameterSpec spec = new PBEParameterSpec(salt, 100);
    	Cipher cipher = Cipher.getInstance(ALGORITHM);
    	cipher.init(Cipher.DECRYPT_MODE, key, spec);
    	return cipher.doFinal(data);
    }
}
