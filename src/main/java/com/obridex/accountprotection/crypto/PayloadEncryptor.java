/*
 * Seals a JSON text payload for sending. The payload is gzip-compressed, then encrypted with a
 * fresh 256-bit AES key under GCM with a random 12-byte IV. That key and IV are then wrapped
 * together as a small JSON object and encrypted with an RSA public key built from Base64 exponent
 * and modulus strings. encryptPayload drives the whole path, and most helpers catch and log their
 * own failures through TSLog and return null instead of throwing. The only shared state is the
 * singleton and the context it holds.
 */
package com.obridex.accountprotection.crypto;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskPublicKeyModel;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.json.JSONObject;

public class PayloadEncryptor {
    private static final String TAG = "a";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PayloadEncryptor instance;

    /**
     * Set once by the first getInstance call; contexts passed in later calls are ignored.
     */
    private Context context;

    private PayloadEncryptor(@NonNull final Context context) {
        this.context = context;
    }

    /**
     * Returns a thread-safe singleton of the encryptor.
     * @param context Context used for logging
     * @return Singleton instance
     */
    public static PayloadEncryptor getInstance(@NonNull final Context context) {
        // The first check skips locking once the instance exists; the second check, under the
        // lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (PayloadEncryptor.class) {
                if (instance == null) {
                    instance = new PayloadEncryptor(context);
                }
            }
        }

        return instance;
    }

    /**
     * Compresses and encrypts a payload and its key bundle.
     * @param payload The generated string payload to be encrypted
     * @param publicKey RSA public key
     * @return Encrypted parameters, or null on failure
     */
    @Nullable
    public EncryptedParams encryptPayload(@NonNull final String payload, @NonNull final TSRiskPublicKeyModel publicKey) {
        try {
            TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Payload: " + payload);
            // Only logs key names and never changes the payload; its own failures are swallowed.
            logDeviceAttributes(payload);
            // A new key and IV on every call means no GCM key and nonce pair is used twice.
            SecretKey secretKey = generateSecretKey("AES", 256);
            byte[] iv = generateIv();

            // Compression runs before encryption, since ciphertext does not compress.
            // encryptEvents and encryptKeyBundle catch their own errors and return null, so the
            // returned object may carry null strings. Only exceptions that escape them, such as
            // from gzipCompress or key generation, reach the catch below and make the whole result
            // null.
            String encyptedEvents = encryptEvents(gzipCompress(payload), secretKey, iv);
            String encryptedBundle = encryptKeyBundle(secretKey, publicKey, iv);
            return new EncryptedParams(encyptedEvents, encryptedBundle, "compressed");
        } catch (final Throwable throwable) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to encrypt payload", throwable);
        }

        return null;
    }

    private static byte[] gzipCompress(final String payload) throws IOException {
        // The buffer starts at the text length as a size hint and grows if the output is larger.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(payload.length());
        GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
        gzip.write(payload.getBytes());
        // close must come before toByteArray, because it writes the final deflate block and the
        // trailer with CRC and length; reading earlier gives a truncated archive.
        gzip.close();
        byte[] result = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return result;
    }

    private void logDeviceAttributes(String payload) {
        try {
            // Expects a top-level object with an "events" array. A missing array, an event without
            // "type", or a device event without "attributes" throws and lands in the catch, which
            // only logs a warning.
            JsonObject payloadObj = new Gson().fromJson(payload, JsonObject.class);
            JsonArray eventsArray = payloadObj.getAsJsonArray("events");
            for (JsonElement event : eventsArray) {
                JsonObject eventObj = event.getAsJsonObject();
                if (eventObj.get("type").getAsString().equals("device")) {
                    JsonObject attributesObj = eventObj.getAsJsonObject("attributes");
                    TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Payload attributes list: " + attributesObj.keySet().toString());
                    JsonObject rootDetectionObj = attributesObj.getAsJsonObject("rootDetection");
                    // The rootDetection object is optional, so its absence is checked instead of
                    // thrown on.
                    if(rootDetectionObj != null){
                        TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Payload root detection attributes list: " + rootDetectionObj.keySet().toString());
                    }
                }
            }
        } catch (Throwable t) {
            TSLog.w(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to print attributes list");
        }
    }

    private SecretKey generateSecretKey(@NonNull final String algorithm, final int size) throws GeneralSecurityException {
        KeyGenerator keygen = KeyGenerator.getInstance(algorithm);
        // With "AES" and 256 from encryptPayload, this yields a 32-byte key.
        keygen.init(size);
        return keygen.generateKey();
    }


    @Nullable
    private String encryptEvents(@NonNull final byte[] compressed, @NonNull final SecretKey secretKey, @NonNull final byte[] iv) {
        String encryptedData = null;

        try {
            encryptedData = this.encryptAesGcm(compressed, secretKey, iv);
        } catch (Exception exception) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Could not encrypt events payload", exception);
        }

        return encryptedData;
    }

    @Nullable private String encryptAesGcm(@NonNull final byte[] uncrypted, @NonNull final SecretKey secretKey, @NonNull final byte[] initializationVector) {
        String encryptedDataB64s = null;

        try {
            // 128 is the tag length in bits; GCM appends this 16-byte tag, so the output is the
            // input length plus 16.
            final GCMParameterSpec gcmParamSpec = new GCMParameterSpec(128, initializationVector);

            // GCM works as a stream mode, so no padding is needed.
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmParamSpec);

            final byte[] cipherText = runCipher(cipher, uncrypted);
            encryptedDataB64s = android.util.Base64.encodeToString(cipherText, android.util.Base64.NO_WRAP);
        } catch (final GeneralSecurityException | IOException exception) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed encrypting data with AES", exception);
        }

        return encryptedDataB64s;
    }

    @Nullable
    private String encryptKeyBundle(@NonNull final SecretKey secretKey, @NonNull final TSRiskPublicKeyModel publicKey, @NonNull final byte[] iv) {
        String encryptedKeys = null;
        try {
            // getEncoded can return null for keys that do not expose raw bytes; then no bundle is
            // built and null is returned.
            final byte[] secretKeyBytes = secretKey.getEncoded();
            if (secretKeyBytes != null) {
                // Base-64 encode both the secret key and the initialization vector
                final String secretKeyBase64 = Base64.encodeToString(secretKeyBytes, Base64.NO_WRAP);
                final String initializationVectorBase64 = Base64.encodeToString(iv, Base64.NO_WRAP);
                // And create a string containing both keys in a JSON object
                final JSONObject encryptionInputs = new JSONObject();
                encryptionInputs.put("symKey", secretKeyBase64);
                encryptionInputs.put("iv", initializationVectorBase64);
                final Charset utf8 = Charset.forName("UTF-8");
                // The RSA plaintext is this JSON text, e.g. {"symKey":"<44 chars>","iv":"<16
                // chars>"}: a 32-byte key gives 44 Base64 characters and a 12-byte IV gives 16.
                final byte[] encryptionInputBytes = encryptionInputs.toString().getBytes(utf8);
                // buildPublicKey returns null on a bad key instead of throwing; rsaEncrypt then
                // fails inside its try and returns null too.
                final PublicKey pub = buildPublicKey(publicKey);

                // Encrypt the payload with the public key
                encryptedKeys = rsaEncrypt(encryptionInputBytes,  pub);
            }
        } catch (Throwable t) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Could not encrypt secret key", t);
        }

        return encryptedKeys;
    }

    @NonNull
    private byte[] generateIv() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * This encrypts input data with the given public key using the RSA algorithm, with OAEP with a SHA-256 digest.
     * @param data Data to be encrypted
     * @param publicKey Public key used for encryption
     * @return Base-64 encoded string of the encrypted input data
     */
    @Nullable
    private String rsaEncrypt(@NonNull final byte[] data, @NonNull final PublicKey publicKey) {
        String encrypted = null;
        try {
            // Create cipher and set it in encryption mode using the public key with the SHA-256 digest.
            Cipher c = Cipher.getInstance("RSA/ECB/OAEPPadding");
            // Both the OAEP digest and the MGF1 digest are set to SHA-256 explicitly. The
            // transformation string alone leaves these to provider defaults, which can differ, and
            // the receiver must use the same pair.
            OAEPParameterSpec oaepParams = new OAEPParameterSpec("SHA-256",
                    "MGF1", new MGF1ParameterSpec("SHA-256"), PSource.PSpecified.DEFAULT);
            c.init(Cipher.ENCRYPT_MODE, publicKey, oaepParams);
            // Encrypt and return the input bytes
            byte[] ciphered = runCipher(c, data);
            // DEFAULT inserts line breaks into the Base64 output, unlike the NO_WRAP used for the
            // events string.
            encrypted = Base64.encodeToString(ciphered, Base64.DEFAULT);
        } catch (Exception e) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Could not encrypt with RSA", e);
        }

        return encrypted;
    }


    /**
     * Helper method to run the cipher over the input in chunks of 1,000 bytes.
     * @param cipher Cipher instance to be executed
     * @param inputBytes Input data to be used in the cipher
     * @return Encrypted data bytes
     * @throws IOException Thrown when the byte array stream encounters an IO error
     * @throws GeneralSecurityException Thrown when the cipher fails
     */
    private byte[] runCipher(@NonNull final Cipher cipher,
                             @NonNull final byte[] inputBytes) throws IOException, GeneralSecurityException {
        // For example, 2500 input bytes give blocks 2 and remainder 500, so update covers bytes 0
        // to 999 and 1000 to 1999, and doFinal covers the last 500. Exactly 1000 bytes give one
        // update and a doFinal over zero bytes. Input under 1000 bytes, such as the key bundle,
        // goes through doFinal alone.
        int maxLength = 1000;
        int blocks = inputBytes.length / maxLength;
        int remainder = inputBytes.length % maxLength;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        for (int i = 0; i < blocks; i++){
            byte[] temp = cipher.update(inputBytes, i * maxLength, maxLength);
            stream.write(temp);
        }

        // doFinal is always called, even with a zero remainder, because it completes the
        // operation; for GCM it emits the authentication tag.
        byte[] lastBlock = cipher.doFinal(inputBytes, blocks * maxLength, remainder);
        stream.write(lastBlock);
        return stream.toByteArray();
    }

    @Nullable
    private PublicKey buildPublicKey(@NonNull final TSRiskPublicKeyModel rsaPublicKey) throws Exception {
        PublicKey pk = null;
        try {
            String exponentAsStr = rsaPublicKey.getE();
            String modulusAsStr = rsaPublicKey.getN();
            // Any failure here is logged and leaves pk null, so callers get null rather than an
            // exception.
            pk = createRsaPublicKey(exponentAsStr, modulusAsStr);
        } catch (Exception e) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "couldn't create public", e);
        }

        return pk;
    }

    @Nullable
    private PublicKey createRsaPublicKey(@NonNull final String exponentAsStr,
                                         @NonNull final String modulusAsStr) {
        PublicKey pk = null;

        try {
            // The exponent is read with the standard Base64 alphabet and the modulus with the
            // URL-safe one, which uses '-' and '_' in place of '+' and '/'.
            byte[] exponentBytes = Base64.decode(exponentAsStr, Base64.DEFAULT);
            byte[] modulusBytes = Base64.decode(modulusAsStr, Base64.URL_SAFE);

            // Signum 1 reads the bytes as an unsigned big-endian magnitude, so a leading byte 0x80
            // counts as 128 instead of making the number negative.
            BigInteger exponent = new BigInteger(1, exponentBytes);
            BigInteger modulus = new BigInteger(1, modulusBytes);

            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            pk = factory.generatePublic(keySpec);
        }
        catch (Exception e) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "caught in test", e);
        }

        return pk;
    }
}
