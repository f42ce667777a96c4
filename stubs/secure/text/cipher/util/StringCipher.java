// Stand-in for the ad/config framework's hidden-string helper (secure.text.cipher.util): nothing
// is decoded here, so decrypt returns its input unchanged.
package secure.text.cipher.util;

public final class StringCipher {
    private StringCipher() {
    }

    public static String decrypt(String value) {
        return value;
    }
}
