/*
 * Hashes a string with SHA-256 over its UTF-8 bytes and returns the digest as Base64, with the
 * trailing newline from Base64.DEFAULT trimmed.
 */
package cz.quatano.ticketka.loader;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class PanEncoder {

    public static String hash(String number) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(number.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.DEFAULT).trim();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is wrapped as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }
}
