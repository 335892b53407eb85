/*
 * Stand-in for the Android keystore (the "AndroidKeyStore" JCA provider that Android devices carry
 * and the JVM host lacks). Installed as the host's part by the tests and starts that need it
 * (install()). It keeps key pairs in memory under their alias: KeyPairGenerator "EC"/"RSA" with a
 * KeyGenParameterSpec generates a real pair with the JDK's providers and stores it under the
 * spec's alias; KeyStore "AndroidKeyStore" loads, lists, reads and deletes them. Keys never leave
 * the process, and nothing here enforces user authentication.
 */
package standin.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps every stored pair in two static maps, by alias, that all keystore instances share; only
 * the alias and size are read from the spec, so purposes and digests go unenforced, and only the
 * keystore and EC and RSA pair generators are registered, unlike Android's provider, which also
 * offers secret-key generators.
 */
public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, Date> CREATED = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the Android keystore");
        put("KeyStore.AndroidKeyStore", StandInKeyStore.class.getName());
        put("KeyPairGenerator.EC", EcGenerator.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    /** Installs this stand-in as the host's "AndroidKeyStore" provider (replacing an earlier one). */
    public static synchronized void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** A certificate that only carries the public key of a stored pair. */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        /**
         * Returns the bare public-key encoding rather than a certificate, and both verify methods
         * accept any key, unlike Android, which returns a self-signed X.509 certificate whose
         * signature can be checked.
         */
        @Override
        public byte[] getEncoded() {
            return publicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "PublicKeyCertificate(" + publicKey.getAlgorithm() + ")";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    public static final class StandInKeyStore extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : new PublicKeyCertificate(pair.getPublic());
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return CREATED.get(alias);
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            KeyPair pair = KEYS.get(alias);
            if (pair == null) return null;
            return new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{new PublicKeyCertificate(pair.getPublic())});
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Secret keys are refused here, though Android's keystore also imports them this way.
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0) {
                throw new UnsupportedOperationException("Only private keys with their certificate are stored");
            }
            KEYS.put(alias, new KeyPair(chain[0].getPublicKey(), (PrivateKey) key));
            CREATED.put(alias, new Date());
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("Encoded keys are not stored");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            // Android's keystore stores trusted certificates alone; this one refuses them.
            throw new UnsupportedOperationException("Certificates alone are not stored");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
            CREATED.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, KeyPair> entry : KEYS.entrySet()) {
                if (entry.getValue().getPublic().equals(cert.getPublicKey())) return entry.getKey();
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** Generates a pair with the JDK's provider of the algorithm and stores it under the spec's alias. */
    abstract static class StoringGenerator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private String alias;
        private int keySize;

        StoringGenerator(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec naming the alias is needed");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("Expected a KeyGenParameterSpec");
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            keySize = spec.getKeySize();
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) throw new IllegalStateException("Not initialized");
            try {
                KeyPair pair = generate(keySize);
                KEYS.put(alias, pair);
                CREATED.put(alias, new Date());
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException("Could not generate " + algorithm + " key pair", e);
            }
        }

        abstract KeyPair generate(int keySize) throws Exception;
    }

    public static final class EcGenerator extends StoringGenerator {
        public EcGenerator() {
            super("EC");
        }

        @Override
        KeyPair generate(int keySize) throws Exception {
            // The spec's key size is ignored and the curve is always P-256, unlike Android, which
            // honours sizes such as 384 from the spec.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return generator.generateKeyPair();
        }
    }

    public static final class RsaGenerator extends StoringGenerator {
        public RsaGenerator() {
            super("RSA");
        }

        @Override
        KeyPair generate(int keySize) throws Exception {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(keySize > 0 ? keySize : 2048);
            return generator.generateKeyPair();
        }
    }
}
