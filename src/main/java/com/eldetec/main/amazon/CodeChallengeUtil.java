/*
 * Keeps one shared PKCE pair for the sign-in. generateProofKeyParameters makes a fresh verifier
 * and its challenge, and the getters return the last pair made. Both getters return null until the
 * first generation, so generate before sending the challenge and keep the same pair until the
 * verifier is sent.
 */
package com.eldetec.main.amazon;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * The proof key (PKCE) of the sign-in with the Amazon account: a random code verifier and its
 * SHA-256 code challenge, both base64url without padding.
 */
public class CodeChallengeUtil {

    private static CodeChallengeUtil sInstance;
    private String mCodeVerifier;
    private String mCodeChallenge;

    private CodeChallengeUtil() {
    }

    public static synchronized CodeChallengeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CodeChallengeUtil();
        }
        return sInstance;
    }

    public void generateProofKeyParameters() {
        // 32 random bytes become a 43-character verifier after base64url encoding without padding.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        mCodeVerifier = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        try {
            // The hash is taken over the ASCII text of the verifier, not over the raw random
            // bytes, and its 32-byte digest also encodes to 43 characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(mCodeVerifier.getBytes(StandardCharsets.US_ASCII));
            mCodeChallenge = Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCodeVerifier() {
        return mCodeVerifier;
    }

    public String getCodeChallenge() {
        return mCodeChallenge;
    }

    /**
     * Names the SHA-256 challenge made above, so it must change together with
     * generateProofKeyParameters.
     */
    public String getCodeChallengeMethod() {
        return "S256";
    }
}
