/*
 * Declares the contract for a store of asymmetric key pairs, each addressed by the same keyId
 * string across generateKeys, getKeyPair and clearKey, plus password-based secret key derivation.
 * Generation reports asynchronously through GenerateKeysListener, with either the new public key
 * or a KeyStoreError. Reading a pair returns it directly and may throw the checked security or IO
 * exceptions.
 */
package com.ts.coresdk.crypto;

import android.content.Context;

import com.ts.coresdk.ITSModuleInfo;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;

import javax.crypto.SecretKey;

/**
 * A store of asymmetric key pairs kept under an alias (key id), and a maker of password-derived
 * secret keys.
 */
public interface Encryptor {

    /**
     * No value is returned; the outcome arrives only through the listener's success or failure
     * callback.
     */
    void generateKeys(Context context, ITSModuleInfo moduleInfo, String keyId, boolean userAuthenticationRequired, String keyAlgorithm, GenerateKeysListener listener);

    KeyPair getKeyPair(Context context, ITSModuleInfo moduleInfo, String keyId) throws GeneralSecurityException, IOException;

    void clearKey(String keyId);

    SecretKey generateSecretKey(char[] data, byte[] salt, int iterations, int keyLength, String algorithm);

    /** A public key as single-line Base64 of its encoded form, with its algorithm ("EC", "RSA"). */
    class PublicKeyData {
        private final String encoded;
        private final String algorithm;

        public PublicKeyData(String encoded, String algorithm) {
            this.encoded = encoded;
            this.algorithm = algorithm;
        }

        public String getEncoded() {
            return encoded;
        }

        public String getAlgorithm() {
            return algorithm;
        }

        @Override
        public boolean equals(Object other) {
            // The instanceof test also rejects null, so equals(null) returns false instead of
            // throwing.
            if (!(other instanceof PublicKeyData)) return false;
            PublicKeyData that = (PublicKeyData) other;
            // Objects.equals and Objects.hash accept null fields, so two instances with the same
            // nulls compare equal and hash alike.
            return java.util.Objects.equals(encoded, that.encoded) && java.util.Objects.equals(algorithm, that.algorithm);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(encoded, algorithm);
        }
    }

    interface GenerateKeysListener {
        void onKeyGenerated(PublicKeyData publicKeyData);

        void onKeyGenerationFailure(KeyStoreError error);
    }
}
