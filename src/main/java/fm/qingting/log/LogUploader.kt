/*
 * Builds the two functions that LogConfig expects, plus the upload helpers behind them. The
 * encryptor gzips a type and content line, encrypts it with a per-thread RC4 cipher, and tags the
 * bean by the first character of the content. The committer posts those bytes to a fixed or
 * randomly built URL. Its headers carry the device id, an HMAC-MD5 of the bytes and a timestamp,
 * the timestamp itself, and a category flag.
 */
package fm.qingting.log

import android.util.Log
import fm.qingting.common.digest.HexUtil
import fm.qingting.common.exception.ExceptionReporter
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Random
import java.util.zip.GZIPOutputStream
import javax.crypto.CipherOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object LogUploader {
    fun createEncryptor(key: ByteArray): (String, String) -> LogBean {
        val cipherThreadLocal = CipherHolder(key)
        return { type, content ->
            val bean = LogBean()

            val baos = ByteArrayOutputStream()
            // The streams nest so that bytes are gzipped first and then encrypted; closing through
            // use finishes the gzip trailer and the cipher before baos is read.
            GZIPOutputStream(CipherOutputStream(baos, cipherThreadLocal.get())).use {
                it.write("type=".toByteArray())
                it.write(type.toByteArray())
                it.write("&content=".toByteArray())
                it.write(content.toByteArray())
                it.write("\n".toByteArray())
            }

            bean.content = baos.toByteArray()
            // Content that starts with a quote gets type 1, and content that starts with [ or {
            // gets type 2; anything else only logs an error and leaves type unset, and empty
            // content throws here.
            when (content[0]) {
                '"' -> bean.type = "1"
                '[', '{' -> bean.type = "2"
                else -> Log.e("DefaultFunctions", "日志必须是JSON和CSV格式之一")
            }

            bean
        }
    }

    fun createCommitter(key: ByteArray, deviceIdSupplier: () -> String, userAgent: String = "", url: String? = null): (LogBean) -> Boolean {
        // Decoded once per committer and compared with each bean's type to choose the X-QT-sec4
        // value.
        val logTypes = arrayOf("506c61794e6f6465", "50616765436861696e", "4261736963496e666f", "537570707265737365644372617368", "436c617373496e6974", "32").map { hexDecode(it) }.toTypedArray()
        val random = Random()
        return {
            // With no fixed url, every upload builds a new random one.
            send(key, url ?: buildUrl(random), deviceIdSupplier(), it, userAgent, logTypes)
        }
    }

    fun send(key: ByteArray, url: String, deviceId: String, result: LogBean, userAgent: String, logTypes: Array<String>): Boolean {
        try {
            val timestamp = System.currentTimeMillis().toString()
            // The same timestamp is signed here and sent in X-QT-sec3.
            val hmac = hmacSign(key, result.content, timestamp)

            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.requestMethod = "POST"
            connection.doOutput = true
            if (userAgent.isNotEmpty()) {
                connection.setRequestProperty("User-Agent", userAgent)
            }
            connection.setRequestProperty("X-QT-sec1", deviceId)
            connection.setRequestProperty("X-QT-sec2", hmac)
            connection.setRequestProperty("X-QT-sec3", timestamp)
            connection.setRequestProperty("X-QT-sec4", if (result.type in logTypes) "2" else "1")
            connection.outputStream.use {
                it.write(result.content)
                it.flush()
            }
            // Any 2xx code counts as sent: 204 / 100 = 2 gives true, and 302 / 100 = 3 gives
            // false.
            return 2 == connection.responseCode / 100
        } catch (e: IOException) {
            // A network failure returns false, so LogModule.reportAsync queues the record for
            // storage.
            return false
        } catch (e: Exception) {
            // Any other exception is reported and counted as success, so the record is not queued.
            ExceptionReporter.report(e)
            return true
        }
    }

    fun buildUrl(random: Random): String {
        // Joins a scheme, one of five host prefixes, a fixed domain, one of three path segments,
        // and a number from 0 to 999, with each choice drawn from random.
        var url = hexDecode("687474703a2f2f")
        url += arrayOf("726563", "70726f66696c65", "6361636865", "6c697374", "616274657374")
                .map { hexDecode(it) }[random.nextInt(5)]
        url += hexDecode("2e7a2e71696e6774696e672e666d")
        url += hexDecode(arrayOf("2f63617465676f72792f", "2f70726f6772616d2f", "2f6368616e6e656c2f")[random.nextInt(3)]) + random.nextInt(1000)
        return url
    }

    fun hexDecode(hex: String): String {
        val sb = StringBuilder()
        var index = 0
        // Reads two hex digits per char; with an odd length the loop stops before the last digit,
        // e.g. length 5 reads the pairs at 0 and 2.
        while (index < hex.length - 1) {
            sb.append(hex.substring(index, index + 2).toInt(16).toChar())
            index += 2
        }
        return sb.toString()
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun hmacSign(key: ByteArray, rc4Encrypted: ByteArray, timeStamp: String): String {
        val signingKey = SecretKeySpec(key, "HmacMD5")
        val mac = Mac.getInstance("HmacMD5")
        mac.init(signingKey)
        mac.update(rc4Encrypted)
        mac.update(timeStamp.toByteArray())
        val digestBytes = mac.doFinal()
        return HexUtil.encode(digestBytes, true)
    }
}
