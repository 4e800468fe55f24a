/*
 * Pairs a Firebase value listener that trims a node's children with AES-CBC helpers that turn
 * strings into "ENC|"-prefixed Base64 and back. Both helpers derive the same key from the SHA-256
 * digest of one fixed string, so encrypt's output round-trips through decrypt. encrypt draws a
 * fresh random IV for each call and prepends it to the ciphertext, and decrypt splits it off
 * again.
 */
package app.assistant

import android.util.Base64
import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import java.security.MessageDigest
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ReticulumCipher : ValueEventListener {

    override fun onCancelled(error: DatabaseError) {
    }

    // Keeps at most 30 children by removing the first one
    override fun onDataChange(snapshot: DataSnapshot) {
        val count = snapshot.childrenCount
        if (count > 30) {
            // Each callback removes only one child, the first in the snapshot's order, so 35
            // children drop to 34 in a single call.
            val firstChild = snapshot.children.firstOrNull()
            firstChild?.ref?.removeValue()
        }
    }

    companion object {
        // Payload is "ENC|" + Base64(16-byte IV followed by the ciphertext)
        fun decrypt(payload: String): String? {
            // Input without the prefix yields null rather than being passed through.
            return if (payload.startsWith("ENC|")) {
                try {
                    val encryptedBase64 = payload.substring(4)
                    val cleanBase64 = encryptedBase64.trim()
                    val combined = Base64.decode(cleanBase64, Base64.DEFAULT)
                    
                    // At least one byte must follow the 16-byte IV, so a 16-byte payload returns
                    // null. Because CBC output comes in 16-byte blocks, real payloads are 32 bytes
                    // or more.
                    if (combined.size > 16) {
                        val iv = ByteArray(16)
                        System.arraycopy(combined, 0, iv, 0, 16)
                        
                        val cipherText = ByteArray(combined.size - 16)
                        System.arraycopy(combined, 16, cipherText, 0, cipherText.size)
                        
                        val digest = MessageDigest.getInstance("SHA-256")
                        // SHA-256 yields 32 bytes, so the cipher runs as AES-256.
                        val keyBytes = digest.digest("MESH_SECRET_PLACEHOLDER".toByteArray(Charsets.UTF_8))
                        val secretKey = SecretKeySpec(keyBytes, "AES")
                        
                        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                        val ivSpec = IvParameterSpec(iv)
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
                        
                        // A wrong key, corrupted data or bad padding makes doFinal throw, which
                        // the catch below turns into null.
                        val decryptedBytes = cipher.doFinal(cipherText)
                        String(decryptedBytes, Charsets.UTF_8)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Log.e("ReticulumEncryption", "Decryption error", e)
                    null
                }
            } else {
                null
            }
        }

        /**
         * For "hello", PKCS5 pads 5 bytes to 16, giving 16 IV bytes plus 16 ciphertext bytes = 32
         * bytes. That is 44 Base64 characters, or 48 with the prefix.
         */
        fun encrypt(plaintext: String): String {
            return try {
                val digest = MessageDigest.getInstance("SHA-256")
                val keyBytes = digest.digest("MESH_SECRET_PLACEHOLDER".toByteArray(Charsets.UTF_8))
                val secretKey = SecretKeySpec(keyBytes, "AES")
                
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val iv = ByteArray(16)
                SecureRandom().nextBytes(iv)
                val ivSpec = IvParameterSpec(iv)
                
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
                val cipherText = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
                
                val combined = ByteArray(16 + cipherText.size)
                System.arraycopy(iv, 0, combined, 0, 16)
                System.arraycopy(cipherText, 0, combined, 16, cipherText.size)
                
                // NO_WRAP keeps the Base64 on one line with no line breaks.
                val b64 = Base64.encodeToString(combined, Base64.NO_WRAP)
                "ENC|$b64"
            } catch (e: Exception) {
                Log.e("ReticulumEncryption", "Encryption error", e)
                // On failure the plaintext comes back without the prefix, so decrypt would return
                // null for it.
                plaintext
            }
        }
    }
}
