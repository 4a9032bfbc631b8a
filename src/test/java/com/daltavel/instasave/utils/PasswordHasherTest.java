/*
 * Pins PasswordHasher's output against the JDK's MessageDigest: sign is SHA-256 of the sorted
 * non-empty key=value pairs, and hash is the MD5 of the password.
 */
package com.daltavel.instasave.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import com.daltavel.instasave.ServerTest;
import org.junit.Test;

public class PasswordHasherTest extends ServerTest {

    private static String hex(String algorithm, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zero bytes, so the format pads to twice the digest length: 64
        // hex digits for SHA-256, 32 for MD5.
        return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
    }

    @Test
    public void signIsTheNativeDigestOfTheSortedNonEmptyEntries() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("t", "1700000000");
        params.put("appId", "1000");
        // The empty sessionId is left out, and keys are taken in name order whatever the map's
        // order, so the signed text is appId=1000&t=1700000000.
        params.put("sessionId", "");
        String sign = PasswordHasher.sign(params);
        assertEquals(hex("SHA-256", "appId=1000&t=1700000000"), sign);

        Map<String, String> reordered = new HashMap<>();
        reordered.put("appId", "1000");
        reordered.put("t", "1700000000");
        assertEquals(sign, PasswordHasher.sign(reordered));
        reordered.put("t", "1700000001");
        assertNotEquals(sign, PasswordHasher.sign(reordered));
    }

    @Test
    public void hashIsTheMd5HexOfThePassword() throws Exception {
        assertEquals(hex("MD5", "secret123"), PasswordHasher.hash("secret123"));
    }
}
