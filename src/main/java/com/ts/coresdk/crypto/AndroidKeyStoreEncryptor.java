/*
 * Creates and manages asymmetric keys held in the Android KeyStore provider, and derives
 * password-based secret keys. generateKeys posts to the main looper, where a KeyPairGenerationTask
 * configures a generator, generates the pair, and reports either the Base64 public key or a
 * KeyStoreError to the listener. Key lookups and deletion each load a fresh "AndroidKeyStore"
 * instance and address keys by keyId. getKeyPair and getPrivateKey take a separate path on API 28
 * (Android P). Platform exceptions are mostly rewrapped as RuntimeException, and generation errors
 * carry describeKeyStoreStatus.
 */
package com.ts.coresdk.crypto;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.ts.coresdk.ITSModuleInfo;
import com.ts.coresdk.TSLog;
import com.ts.coresdk.crypto.util.BackgroundTask;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * An {@link Encryptor} implementation that uses the Android {@link java.security.KeyStore} framework.
 */
public class AndroidKeyStoreEncryptor implements Encryptor {

    /**
     * Carries one generation request. failure is shared between its hooks and holds the error from
     * whichever step failed last. deliverResult reports it only when no key pair came back.
     */
    private class KeyPairGenerationTask extends BackgroundTask {
        /**
         * Stays null on success; when set, a null key pair is delivered alongside it.
         */
        private KeyStoreError failure;
        private GenerateKeysListener listener;
        private KeyPairGenerator keyPairGenerator;
        private String keyId;
        private boolean userAuthenticationRequired;
        private String keyAlgorithm;
        private Context context;
        private ITSModuleInfo moduleInfo;

        public KeyPairGenerationTask(Context context, ITSModuleInfo moduleInfo, String keyId, GenerateKeysListener listener, boolean userAuthenticationRequired, String keyAlgorithm) {
            this.keyId = keyId;
            this.listener = listener;
            this.userAuthenticationRequired = userAuthenticationRequired;
            this.keyAlgorithm = keyAlgorithm;
            this.moduleInfo = moduleInfo;
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return generateKeyPairInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object keyPair) {
            // A null result means a failure was recorded, which deliverResult routes to
            // onKeyGenerationFailure.
            deliverResult((KeyPair) keyPair);
        }

        @Override
        protected void onPreExecute() {
            // Errors are logged and recorded rather than thrown, leaving keyPairGenerator null.
            // The later generation call then fails on that null, and its error replaces this
            // failure.
            try {
                keyPairGenerator = createKeyPairGenerator(keyId, keyAlgorithm, userAuthenticationRequired);
            } catch (Exception e) {
                TSLog.e(context, moduleInfo,"Failed to initialize encryption key pair generator", e);
                failure = new KeyStoreError.KeyStoreErrorImpl("Failed to initialize encryption key pair generator", e);
            }
        }

        /**
         * Returns null instead of throwing, so the result hook still runs and can report the
         * recorded failure.
         */
        protected KeyPair generateKeyPairInBackground(Void... params) {
            try {
                return createKeyPair(keyPairGenerator, keyId);
            } catch (Exception e) {
                TSLog.e(context, moduleInfo, "Failed to generate key pair", e);
                failure = new KeyStoreError.KeyStoreErrorImpl("Failed to generate key pair", e);
            }
            return null;
        }

        protected void deliverResult(KeyPair keyPair) {
            if (keyPair != null) {
                // The encoded public key is Base64 with NO_WRAP so the string has no line breaks.
                // The key's algorithm name ("RSA" or "EC") is sent with it.
                String encodedKey = Base64.encodeToString(keyPair.getPublic().getEncoded(),Base64.NO_WRAP);

                PublicKeyData publicKeyData = new PublicKeyData(encodedKey, keyPair.getPublic().getAlgorithm());
                listener.onKeyGenerated(publicKeyData);
            } else {
                listener.onKeyGenerationFailure(failure);
            }
        }
    }


    @Override
    public final void generateKeys(final Context context, final ITSModuleInfo moduleInfo, final String keyId, final boolean userAuthenticationRequired, final String keyAlgorithm, final GenerateKeysListener listener) {
        // The task is created and started from a Runnable on the main looper. This means
        // generateKeys may be called from any thread and returns before any key exists; results
        // arrive only through the listener.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new KeyPairGenerationTask(context, moduleInfo, keyId, listener, userAuthenticationRequired, keyAlgorithm).execute(new Void[0]);
            }
        });
    }

    /**
     * keyId is not used here; the alias was fixed when the generator was initialized.
     */
    protected KeyPair createKeyPair(KeyPairGenerator keysGenerator, String keyId) {
        try {
            return keysGenerator.generateKeyPair();
        } catch (Exception e) {
            // Any failure, including one caused by a null generator, is wrapped together with a
            // keystore load check that shows whether the keystore itself is reachable.
            throw new RuntimeException("Could not generate keys; " + describeKeyStoreStatus(), e);
        }
    }

    protected KeyStore loadKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // load(null) is required before the AndroidKeyStore instance can be queried; this keystore
        // needs no stream or password.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return keyStore;
    }

    /**
     * Diagnostic only: it attempts a fresh load and reports either success or the exception text,
     * and never throws.
     */
    protected String describeKeyStoreStatus() {
        try {
            loadKeyStore();
            return "Could load keystore";
        } catch (Exception e) {
            return "Could not load keystore; " + e.toString();
        }
    }

    /**
     * keyAlgorithm must be exactly "RSA" or "EC" (case-sensitive), unlike getSignatureAlgorithm,
     * which ignores case. Any other value, such as "rsa", ends in the unsupported-algorithm
     * exception, wrapped by the catch below.
     */
    private KeyPairGenerator createKeyPairGenerator(String keyId, String keyAlgorithm, boolean userAuthentication) {
        String keyAlgorithmName;
        int keyPurpose;
        int keySize;
        List<String> dataSignAlgorithms = new ArrayList<>(1);
        KeyPairGenerator keyPairGenerator;
        try {
            // Requested from the AndroidKeyStore provider so the pair is created inside the
            // keystore under the alias keyId.
            keyPairGenerator = KeyPairGenerator.getInstance(keyAlgorithm, "AndroidKeyStore");
            if (keyAlgorithm.equals("RSA")) {
                keyAlgorithmName = keyAlgorithm;
                // RSA keys are 2048 bits, may encrypt, decrypt, sign and verify, and use SHA-256.
                keyPurpose = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY;
                dataSignAlgorithms.add(KeyProperties.DIGEST_SHA256);
                keySize = 2048;
            } else if (keyAlgorithm.equals("EC")) {
                keyAlgorithmName = keyAlgorithm;
                // EC keys are sign-only, 256 bits, with SHA-256.
                keyPurpose = KeyProperties.PURPOSE_SIGN;
                dataSignAlgorithms.add(KeyProperties.DIGEST_SHA256);
                keySize = 256;
            } else {
                throw new RuntimeException("Unsupported key algorithm: " + keyAlgorithm);
            }
            KeyGenParameterSpec.Builder keyPairGeneratorSpecBuilder = new KeyGenParameterSpec.Builder(
                    keyId,
                    keyPurpose)
                    .setDigests(dataSignAlgorithms.toArray(new String[0]))
                    .setKeySize(keySize)
                    .setUserAuthenticationRequired(userAuthentication);
            // Keys that require user authentication are also invalidated when new biometrics are
            // enrolled; without user authentication, neither setting applies.
            keyPairGeneratorSpecBuilder.setInvalidatedByBiometricEnrollment(userAuthentication)
                    .setInvalidatedByBiometricEnrollment(userAuthentication);
            // For RSA only, this adds block modes, encryption and signature paddings, and the
            // subject and serial number (1) of the certificate the keystore stores with the pair.
            // getKeyPair later reads the public key from that certificate.
            if (keyAlgorithmName.equals("RSA")) {
                keyPairGeneratorSpecBuilder.setBlockModes(
                        KeyProperties.BLOCK_MODE_ECB,
                        KeyProperties.BLOCK_MODE_CBC,
                        KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1,
                                KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        .setDigests(
                                KeyProperties.DIGEST_SHA256)
                        .setSignaturePaddings(
                                KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                        .setCertificateSerialNumber(BigInteger.ONE)
                        .setCertificateSubject(new X500Principal("CN=TransmitSecurity"));
            }
            // initialize must run before generateKeyPair; the spec carries the alias, purposes and
            // key size set above.
            keyPairGenerator.initialize(keyPairGeneratorSpecBuilder.build());

            return keyPairGenerator;
        } catch (Exception e) {
            // Every failure above, including the unsupported-algorithm one, leaves as this wrapped
            // exception with the keystore status appended.
            throw new RuntimeException("Could not initialize keys generator; " + describeKeyStoreStatus(), e);
        }
    }

    /**
     * On API 28 the key is read directly with getKey; on other versions it comes through
     * getPrivateKeyEntry. On either path, a missing key or a non-private key ends in a
     * RuntimeException rather than a null return.
     */
    protected PrivateKey getPrivateKey(Context context, ITSModuleInfo moduleInfo,  String keyId) throws GeneralSecurityException, IOException {
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P) {
            KeyStore keyStore = loadKeyStore();

            Key key = keyStore.getKey(keyId, null);
            if (!(key instanceof PrivateKey)) {
                TSLog.w(context, moduleInfo, "Not an instance of a PrivateKey");
                throw new RuntimeException("Could not get private key");
            }
            return (PrivateKey) key;
        } else {
            KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(context, moduleInfo, keyId);
            return privateKeyEntry.getPrivateKey();
        }
    }

    protected KeyStore.PrivateKeyEntry getPrivateKeyEntry(Context context, ITSModuleInfo moduleInfo, String keyId) throws GeneralSecurityException, IOException {
        KeyStore keyStore = loadKeyStore();
        // AndroidKeyStore entries take no protection parameter. An unknown alias yields null,
        // which fails the instanceof check and throws.
        KeyStore.Entry entry = keyStore.getEntry(keyId, null);
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            TSLog.w(context, moduleInfo, "Not an instance of a PrivateKeyEntry");
            throw new RuntimeException("Could not get private key entry");
        }
        return (KeyStore.PrivateKeyEntry) entry;
    }

    /**
     * Retrieves the {@link KeyPair} for the provided key id.
     * @param context used context.
     * @param moduleInfo module info that requested to get the key pair.
     * @param keyId key identifier that used to generate the key.
     * @return The key pair.
     * @throws GeneralSecurityException A security exception.
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @Override
    public KeyPair getKeyPair(Context context, ITSModuleInfo moduleInfo, String keyId) throws GeneralSecurityException, IOException {
        KeyStore keyStore = loadKeyStore();
        // getKey returns null for an unknown alias, so privateKey may be null when either branch
        // below is reached.
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyId, null);
        // On API 28 the pair is built from getKey plus getCertificate. A missing private key is
        // logged and falls through to return null. A private key with no certificate throws
        // GeneralSecurityException.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P) {

            TSLog.d(context, moduleInfo, "Handling key retrieval for Android P");
            if (privateKey != null) {
                Certificate certificate = keyStore.getCertificate(keyId);
                if (certificate == null) {
                    TSLog.d(context, moduleInfo, "Couldn't get key certificate");
                    throw new GeneralSecurityException("Could not get public key");
                }
                return new KeyPair(certificate.getPublicKey(), privateKey);
            }
            TSLog.d(context, moduleInfo, "private key is null");
        } else {
            // On other versions an unknown alias returns null at once, and an entry of another
            // type throws. Otherwise the public key comes from the entry's certificate and the
            // private key from the getKey call above.
            KeyStore.Entry entry = keyStore.getEntry(keyId, null);
            if (null == entry) {
                return null;
            }
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                TSLog.w(context, moduleInfo, "Not an instance of a PrivateKeyEntry");
                throw new RuntimeException("Could not get private key");
            }
            Certificate certificate = ((KeyStore.PrivateKeyEntry) entry).getCertificate();
            return new KeyPair(certificate.getPublicKey(), privateKey);
        }
        // Reached only on API 28 when no private key exists under keyId.
        return null;
    }

    @Override
    public void clearKey(String keyId) {
        try {
            KeyStore keyStore = loadKeyStore();
            // Checked keystore and I/O exceptions are rethrown unchecked, so callers see a
            // RuntimeException.
            keyStore.deleteEntry(keyId);
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Failed clearing key", e);
        }
    }

    @Override
    public SecretKey generateSecretKey(char[] data, byte[] salt, int iterations, int keyLength, String algorithm) {
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
            KeySpec keySpec = new PBEKeySpec(data, salt, iterations, keyLength);
            return keyFactory.generateSecret(keySpec);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Could not extend auth data", e);
        }
    }


    /**
     * Maps the key algorithm case-insensitively to a JCA signature name: "EC" gives
     * SHA256withECDSA, and "RSA" gives SHA256withRSA/PSS, matching the SHA-256 digest and PSS
     * padding set in the generator spec. Any other value throws IllegalArgumentException.
     */
    protected String getSignatureAlgorithm(String keyAlgorithm) {
        if ("ec".equalsIgnoreCase(keyAlgorithm)) {
            return "SHA256withECDSA";
        } else if ("rsa".equalsIgnoreCase(keyAlgorithm)) {
            return "SHA256withRSA/PSS";
        } else {
            throw new IllegalArgumentException("Unknown key algorithm");
        }
    }
}
