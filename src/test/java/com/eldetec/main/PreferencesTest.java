/*
 * Writes a string, a boolean, a long and a membership object through PreferenceManager and
 * UserPreferences, then reads them back. It also opens the raw shared-preferences file to check
 * that neither the key names nor the values appear in plain text. CryptoUtil is exercised
 * directly, and a third test covers empty writes, removal and defaults. CoreTestApp resets the
 * preference singleton before each test, so every test starts from an empty store.
 */
package com.eldetec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.utils.CryptoUtil;
import com.eldetec.main.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The encrypted preferences: values read back, nothing is stored in clear, removal and empty values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class PreferencesTest {

    @Test
    public void valuesReadBackAndAreStoredEncrypted() {
        PreferenceManager.putString("sessionId", "session-42");
        PreferenceManager.putBoolean("allServices", true);
        PreferenceManager.putLong("configurationUpdateTime", 1234567890123L);
        MembershipDetails membership = new MembershipDetails();
        membership.setMembershipId("A12345");
        // The membership object goes through UserPreferences, so the raw-file scan below checks
        // that its id is not readable either.
        UserPreferences.setMemberShipDetails(membership);

        assertEquals("session-42", PreferenceManager.getString("sessionId"));
        assertTrue(PreferenceManager.getBoolean("allServices", false));
        assertEquals(1234567890123L, PreferenceManager.getLong("configurationUpdateTime"));
        assertEquals("A12345", UserPreferences.getMemberShipDetails().getMembershipId());

        // Reading the "avis" file directly skips PreferenceManager's decoding, so keys and values
        // are seen exactly as they are stored.
        SharedPreferences raw = ApplicationProvider.getApplicationContext()
                .getSharedPreferences("avis", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : raw.getAll().entrySet()) {
            assertFalse(entry.getKey().contains("session"));
            assertFalse(String.valueOf(entry.getValue()).contains("session-42"));
            assertFalse(String.valueOf(entry.getValue()).contains("A12345"));
        }
    }

    @Test
    public void keysAreDeterministicAndValuesAreNot() {
        // With 1 as the second argument, encrypting the same text twice gives equal output, so the
        // same input always yields the same stored entry name.
        assertEquals(CryptoUtil.encrypt("userState", 1), CryptoUtil.encrypt("userState", 1));
        String first = CryptoUtil.encrypt("AUTHENTICATED", 2);
        String second = CryptoUtil.encrypt("AUTHENTICATED", 2);
        // With 2, two encryptions of the same text differ, yet the assertion below shows the first
        // one still decrypts to the input.
        assertFalse(first.equals(second));
        assertEquals("AUTHENTICATED", CryptoUtil.decrypt(first));
        // Input that was never encrypted decrypts to null, not to the original text and not an
        // exception.
        assertNull(CryptoUtil.decrypt("not encrypted text"));
    }

    @Test
    public void removedAndEmptyValuesAreNotRead() {
        PreferenceManager.putString("baseUrl", "http://127.0.0.1:1/");
        // Writing an empty string leaves the earlier URL in place, as the next assertion requires.
        PreferenceManager.putString("baseUrl", "");
        assertEquals("http://127.0.0.1:1/", PreferenceManager.getString("baseUrl"));
        PreferenceManager.removeValue("baseUrl");
        assertNull(PreferenceManager.getString("baseUrl"));
        // An absent boolean returns the given default, here false, because nothing was written
        // under this key in this test.
        assertFalse(PreferenceManager.getBoolean("allServices", false));
        // A missing long returns the caller's default, 7.
        assertEquals(7L, PreferenceManager.getLong("missing", 7L));
    }
}
