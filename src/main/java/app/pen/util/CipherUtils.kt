/*
 * Decrypts a Base64 configuration string with AES/CBC. The key comes from the given sn: the sn
 * plus a fixed suffix is MD5-hashed and written as lowercase hex, then cut down to 16 characters
 * whose bytes form the key.
 */
package app.pen.util

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CipherUtils{

    fun decrypt(config: String, sn: String): String {
        val decode = Base64.decode(config, Base64.DEFAULT)
        // 密钥取 sn 加盐后 md5 十六进制串的首尾各 8 位
        val seed = (sn + "SALT_PLACEHOLDER").toByteArray()
        // If MD5 is unavailable, the digest stays null and the hex string stays empty, so
        // substring(0, 8) below throws.
        val digest: ByteArray? = try {
            MessageDigest.getInstance("md5").digest(seed)
        } catch (e: NoSuchAlgorithmException) {
            null
        }
        val sb = StringBuilder()
        if (digest != null) {
            for (data in digest) {
                val hex = Integer.toHexString(data.toInt() and 0xFF)
                // Pads single-digit bytes so that each byte gives two characters, e.g. 0x0a
                // becomes "0a". This keeps the hex at 32 characters.
                if (hex.length <= 1) {
                    sb.append('0')
                }
                sb.append(hex)
            }
        }
        val md5_16bytes = sb.toString()
        val headKey = md5_16bytes.substring(0, 8)
        val tailKey = md5_16bytes.substring(md5_16bytes.length - 8)
        val finalKey = headKey + tailKey

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The 16 hex characters encode as 16 bytes, which makes this an AES-128 key.
        val key = SecretKeySpec(finalKey.toByteArray(), "AES")
        val IV = IvParameterSpec("0000000000000000".toByteArray())
        cipher.init(Cipher.DECRYPT_MODE, key, IV)
        // A wrong key or damaged input throws here instead of returning text.
        val decryptString = cipher.doFinal(decode)

        return String(decryptString)
    }
}
