package com.zalmenex.www.dealerportal.Utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the short proofs the server checks (EncryptionText of the store QR code,
 * JsonDataABCPaymentOrder of a bank transfer): the text is encrypted with the server's public key.
 */
public class RSAUtils {

    /**
     * A throwaway 2048-bit public key (X.509, Base64) generated for this project, NOT the
     * server's key: the first commit does not hold the real one and its private half was never
     * kept. Replace it with the server's public key to talk to a real server.
     */
    public static final String KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy6IhAOS7lAWxwigcVZPl"
            + "s2Sh8AB6m6slfjF32wkL99c1PxIX9drhZ8YH0r7bLWzBRKIf53J2yRZOOvJhEYxM"
            + "X9gT8iyFixDNtTzHuXv0F3UlpdYKa5TCyfXNaa5ePOpfO5qeh7+V4722IFf+w3vU"
            + "fcUQZmJP0yUeQdNbNJ/yoemGs/aQ/LejMwr1J7iDw15slIsWRytHSEjk9e21ezwb"
            + "0YIH7VGiNn/InNA1JyR5Py+lRz4OpRkfaodsQQJkUOkDY4/Apz9ezP45QvL8jf0p"
            + "HdvG9aGQkkkbjlqz0Vej9Q2lt9Ju6X1VRv+Bkap4YX8b2RrtxRM8ruIu0FrpHb8O"
            + "CQIDAQAB";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int PKCS1_OVERHEAD = 11;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Encrypts the UTF-8 text with the Base64 public key. Texts longer than one RSA block are
     * encrypted block by block and the blocks joined. The result is upper-case hex, so it can go
     * into a URL query unencoded. Returns "" when the key or the text is unusable.
     */
    public static String main(String key, String text) {
        if (key == null || text == null) {
            return "";
        }
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            // PKCS#1 padding takes 11 bytes of each block: a 2048-bit key leaves 256 - 11 = 245
            // bytes of text per block.
            int blockSize = (((RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8 - PKCS1_OVERHEAD;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // PKCS#1 padding is random, so the same text encrypts differently on every call; the
            // server has to decrypt, not compare.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = text.getBytes(UTF8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The offset == 0 clause encrypts one block even for empty text, so "" still gives a
            // ciphertext.
            for (int offset = 0; offset < data.length || offset == 0; offset += blockSize) {
                // The last block takes what remains: 300 bytes become blocks of 245 and 55.
                int length = Math.min(blockSize, data.length - offset);
                out.write(cipher.doFinal(data, offset, length));
            }
            // Every block encrypts to the full modulus size, so for a 2048-bit key the hex splits
            // into blocks of 512 characters.
            return toHex(out.toByteArray());
        } catch (Exception e) {
            // Any failure (bad Base64, wrong key type, cipher error) gives "", and the caller sees
            // no exception.
            e.printStackTrace();
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes exactly two digits with its leading zero kept: 0x0A gives "0a",
            // upper-cased below.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString().toUpperCase();
    }
}
