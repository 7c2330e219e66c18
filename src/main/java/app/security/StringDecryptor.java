package app.security;

public class StringDecryptor {

    // The encoded values are not part of this copy: nothing is decoded, the input comes back as is.
    public static String decrypt(String value) {
        return value;
    }
}
