package com.mivaro.framework.security.digest;

/**
 * Both hex and byte forms are offered; equalsDigest compares two raw digests.
 */
public interface DigestCoder {

    /*
     * @param data To Be Digested Data（InputStream）
     * @return Digested Data（byte[]）
     */
    byte[] digest(java.io.InputStream data);


    /*
     * @param data To Be Digested Data（String）
     * @return Digested Data（byte[]）
     */
    byte[] digest(String data);

    /*
     * @param data To Be Digested Data（byte[]）
     * @return Digested Data（byte[]）
     */
    byte[] digest(byte[] data);


    /*
     * @param data To Be Digested Data（InputStream）
     * @return Digested Data（String）
     */
    String digestHex(java.io.InputStream data);


    /*
     * @param data To Be Digested Data（String）
     * @return Digested Data（String）
     */
    String digestHex(String data);


    /*
     * @param data To Be Digested Data（byte[]）
     * @return Digested Data（String）
     */
    String digestHex(byte[] data);

	/**
	 * Compares two digests, not data against a digest.
	 */
	boolean equalsDigest(byte[] bytes, byte[] digest);

}
