/*
 * Turns a password into the lowercase hex string that is sent in its place.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Gives the form in which a password travels to the service: the hex SHA-256 of its UTF-8 bytes. */
public class PasswordEncryptor {

    public byte[] toBytes(String password) {
        return password.getBytes(StandardCharsets.UTF_8);
    }

    public static String encrypt(byte[] password) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        // Every Java platform must provide SHA-256, so the checked exception is declared but not
        // expected. The 32-byte digest yields 64 hex characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password)) {
            // %02x formats a byte as unsigned with a leading zero, so (byte) -1 gives "ff" and 10
            // gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
