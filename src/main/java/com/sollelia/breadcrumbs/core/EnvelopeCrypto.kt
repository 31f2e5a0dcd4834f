/*
 * Encrypts circle payloads and circle keys with ChaCha20-Poly1305. Each member has a raw 32-byte
 * X25519 identity. A random 32-byte circle key is wrapped for each member under a key that
 * HKDF-SHA256 derives from the X25519 shared secret of sender and recipient. Envelope payloads are
 * then sealed under the circle key itself. Every box has one layout, a 12-byte random nonce
 * followed by ciphertext and tag, which sealBox writes and openBox reads back.
 */
package com.sollelia.breadcrumbs.core

import java.security.InvalidAlgorithmParameterException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.NamedParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object EnvelopeCrypto {

    private val rng = SecureRandom()

    /**
     * Runs extract then expand with HMAC-SHA256 and no salt. Each block is HMAC(prk, previous
     * block + info + counter), and blocks are joined until length bytes are filled. A length of 32
     * needs one block; 40 takes all 32 bytes of block one plus 8 bytes of block two.
     */
    internal fun hkdfSha256(
        ikm: ByteArray,
        info: ByteArray,
        length: Int = 32,
    ): ByteArray {
        fun hmac(key: ByteArray, data: ByteArray): ByteArray {
            val mac = Mac.getInstance("HmacSHA256")
            // SecretKeySpec rejects an empty key array, so the empty salt is passed as 32 zero
            // bytes instead.
            mac.init(SecretKeySpec(if (key.isEmpty()) ByteArray(32) else key, "HmacSHA256"))
            return mac.doFinal(data)
        }

        val prk = hmac(ByteArray(0), ikm)
        val out = ByteArray(length)
        var prev = ByteArray(0)
        var offset = 0
        var i = 1
        while (offset < length) {
            val block = hmac(prk, prev + info + byteArrayOf(i.toByte()))
            val take = minOf(block.size, length - offset)
            System.arraycopy(block, 0, out, offset, take)
            prev = block
            offset += take
            i++
        }
        return out
    }

    private fun sealBox(key: ByteArray, plain: ByteArray): ByteArray {
        // A fresh random nonce is drawn on each call, because one circle key seals many payloads
        // and ChaCha20-Poly1305 must not reuse a nonce under the same key.
        val nonce = ByteArray(12).also { rng.nextBytes(it) }
        val cipher = Cipher.getInstance("ChaCha20-Poly1305")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "ChaCha20"), IvParameterSpec(nonce))
        return nonce + cipher.doFinal(plain)
    }

    private fun openBox(key: ByteArray, box: ByteArray): ByteArray {
        // 28 bytes is the 12-byte nonce plus the 16-byte Poly1305 tag, which is the size of a box
        // holding an empty plaintext.
        if (box.size < 12 + 16) throw CryptoError("combined box too short")
        val nonce = box.copyOfRange(0, 12)
        val ctAndTag = box.copyOfRange(12, box.size)
        val cipher = Cipher.getInstance("ChaCha20-Poly1305")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "ChaCha20"), IvParameterSpec(nonce))
        return try {
            cipher.doFinal(ctAndTag)
        } catch (e: Exception) {
            throw CryptoError("open failed (tampered or wrong key)", cause = e)
        }
    }

    private fun agree(privateRaw: ByteArray, publicRaw: ByteArray): ByteArray {
        val ka = KeyAgreement.getInstance("XDH")
        ka.init(rawToPrivateKey(privateRaw))
        ka.doPhase(rawToPublicKey(publicRaw), true)
        return ka.generateSecret()
    }

    private fun derPrefix(hex: String): ByteArray {
        val out = ByteArray(hex.length / 2)
        for (i in out.indices) {
            val hi = Character.digit(hex[i * 2], 16)
            val lo = Character.digit(hex[i * 2 + 1], 16)
            out[i] = ((hi shl 4) + lo).toByte()
        }
        return out
    }

    /**
     * These prefixes are prepended to raw key bytes to form the X.509 and PKCS#8 encodings that
     * KeyFactory parses, while callers handle only the bare 32 key bytes.
     */
    private val x509Prefix = derPrefix("302a300506032b656e032100")

    private val pkcs8Prefix = derPrefix("302e020100300506032b656e04220420")

    private fun rawToPrivateKey(raw: ByteArray): PrivateKey {
        val pkcs8 = pkcs8Prefix + raw
        val kf = KeyFactory.getInstance("XDH")
        return kf.generatePrivate(PKCS8EncodedKeySpec(pkcs8))
    }

    private fun rawToPublicKey(raw: ByteArray): PublicKey {
        require(raw.size == 32) { "raw X25519 public key must be 32 bytes" }
        val x509 = x509Prefix + raw
        val kf = KeyFactory.getInstance("XDH")
        return kf.generatePublic(X509EncodedKeySpec(x509))
    }

    private val wrapInfo: ByteArray =
        "breadcrumbs.circlekey.v1".toByteArray(Charsets.UTF_8)

    /**
     * Both sides reach the same key, because the sender's private key with the recipient's public
     * key gives the same X25519 secret as the recipient's private key with the sender's public
     * key.
     */
    private fun wrappingKey(privateRaw: ByteArray, publicRaw: ByteArray): ByteArray =
        hkdfSha256(agree(privateRaw, publicRaw), wrapInfo)

    fun makeCircleKey(): ByteArray = ByteArray(32).also { rng.nextBytes(it) }

    fun makeIdentity(): Identity {
        val kpg = KeyPairGenerator.getInstance("XDH")
        try {
            kpg.initialize(NamedParameterSpec.X25519)
        } catch (e: InvalidAlgorithmParameterException) {
            // fall back to the generator's default parameters
        }
        val kp = kpg.generateKeyPair()
        // The raw keys are taken as the last 32 bytes of each encoding, which reverses the
        // prefixing that rawToPrivateKey and rawToPublicKey apply.
        val privEnc = kp.private.encoded
        val pubEnc = kp.public.encoded
        return Identity(
            privEnc.copyOfRange(privEnc.size - 32, privEnc.size),
            pubEnc.copyOfRange(pubEnc.size - 32, pubEnc.size),
        )
    }

    fun wrapCircleKey(
        circleKey: ByteArray,
        fromPrivateRaw: ByteArray,
        toPublicRaw: ByteArray,
    ): ByteArray = sealBox(wrappingKey(fromPrivateRaw, toPublicRaw), circleKey)

    /**
     * Pass the recipient's own private key and the public key of whoever wrapped the key; any
     * other pairing fails inside openBox with CryptoError.
     */
    fun unwrapCircleKey(
        wrapped: ByteArray,
        myPrivateRaw: ByteArray,
        fromPublicRaw: ByteArray,
    ): ByteArray = openBox(wrappingKey(myPrivateRaw, fromPublicRaw), wrapped)

    /**
     * Only the payload is encrypted. Sender, circle, kind and time are stored beside it in the
     * envelope, and 1 is passed as its first field.
     */
    fun seal(
        payloadJson: ByteArray,
        kind: EnvelopeKind,
        senderUid: String,
        circleId: String,
        circleKey: ByteArray,
        now: Double,
    ): SealedEnvelope =
        SealedEnvelope(
            1,
            senderUid,
            circleId,
            kind,
            sealBox(circleKey, payloadJson),
            now,
        )

    fun open(envelope: SealedEnvelope, circleKey: ByteArray): ByteArray =
        openBox(circleKey, envelope.ct)
}
