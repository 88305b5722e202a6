/*
 * Gives each thread its own RC4 Cipher in encrypt mode, built from the key the first time that
 * thread calls get().
 */
package fm.qingting.log

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class CipherHolder(private val key: ByteArray) : ThreadLocal<Cipher>() {
    override fun initialValue(): Cipher = createCipher()
    protected fun createCipher(): Cipher {
        val cipher = Cipher.getInstance("RC4")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "RC4"))
        return cipher
    }
}
