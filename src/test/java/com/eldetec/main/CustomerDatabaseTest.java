/*
 * Stores a customer through DBUser, then reads it back through DBManager, which is rebuilt on a
 * freshly set-up activity for every read; the record is then updated and deleted, and each step is
 * checked. DBUser's insert, update and delete each take a completion callback that sets an
 * AtomicBoolean, and the test waits on that flag by pumping the main looper. The test relies on
 * this order: insert, load, update, load, delete, load.
 */
package com.eldetec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBProvider;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PersonalDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/** The customer record in the encrypted database: stored, read back through the loader, changed, removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class CustomerDatabaseTest {

    @Before
    public void setUp() {
        // Robolectric registers the provider under this authority for the current test only, so it
        // is set up again before every test.
        Robolectric.setupContentProvider(DBProvider.class, "com.eldetec.main");
        // DBManager's singleton is static and outlives the application Robolectric makes per test,
        // so it is dropped here before any read.
        DBManager.clearInstance();
    }

    /**
     * Only the first name and the membership id vary between calls, so the update step can change
     * the name while keeping the member.
     */
    private static Customer customer(String firstName, String memberId) {
        PersonalDetails personal = new PersonalDetails();
        personal.setFirstName(firstName);
        personal.setLastName("Rivera");
        MembershipDetails membership = new MembershipDetails();
        membership.setMembershipId(memberId);
        Customer customer = new Customer();
        customer.setPersonalDetails(personal);
        customer.setMembershipDetails(membership);
        return customer;
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms, for about 5 s in all.
     * It fails with a message if the callback never set the flag.
     */
    private static void await(AtomicBoolean flag) throws InterruptedException {
        for (int i = 0; i < 500 && !flag.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("database task did not finish", flag.get());
    }

    /** Each read uses a new screen, whose loader reads the table afresh. */
    private Customer load() throws InterruptedException {
        // Clearing first forces getInstance to build a new manager on the new activity, instead of
        // returning the one holding the previous read.
        DBManager.clearInstance();
        DBManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        // Waits at most 100 × 10 ms, about 1 s, for the loader. Null after that is returned as is,
        // and the delete check depends on exactly that result.
        for (int i = 0; i < 100 && DBManager.getCustomer() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return DBManager.getCustomer();
    }

    @Test
    public void customerIsStoredChangedAndRemoved() throws InterruptedException {
        DBUser dbUser = new DBUser(ApplicationProvider.getApplicationContext());
        AtomicBoolean inserted = new AtomicBoolean();
        dbUser.insertData(customer("Ana", "A100"), () -> inserted.set(true));
        await(inserted);

        Customer stored = load();
        assertEquals("Ana", stored.getPersonalDetails().getFirstName());
        assertEquals("A100", stored.getMembershipDetails().getMembershipId());
        // The name accessor reads the same loaded record, so it has to agree with the object
        // returned by load.
        assertEquals("Ana", DBManager.getFirstName());

        AtomicBoolean updated = new AtomicBoolean();
        // Same membership id A100 with a new first name, so the stored row changes rather than a
        // second one being added.
        dbUser.updateData(customer("Bea", "A100"), () -> updated.set(true));
        await(updated);
        assertEquals("Bea", load().getPersonalDetails().getFirstName());

        AtomicBoolean deleted = new AtomicBoolean();
        dbUser.deleteData(() -> deleted.set(true));
        await(deleted);
        // After the delete, load polls its full second and returns null.
        assertNull(load());
    }
}
