/*
 * Three Robolectric tests open account screens that the job tests leave out, and each saves a
 * screenshot. The first opens home's account tab signed out. The second makes and activates a
 * member over HTTP against the same base URL the app uses, then signs in as that member. The third
 * takes the usual signed-in member through the saved-card screen, a CVV dialog built directly and
 * the rewards page's information icon. AccountFlow supplies page lookup, taps and dialog access,
 * while post and tapInfoIcon are local helpers.
 */
package com.eldetec.avis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.CreditCardCVVDialog;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.SavedCreditCardActivity;
import com.eldetec.avis.views.fragments.AccountFragment;
import com.eldetec.avis.views.fragments.AmazonDiscountFragment;
import com.eldetec.avis.views.fragments.RewardsFragment;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** The account area's screens that the jobs' tests do not open open and lay out, with labels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class AccountScreensTest {

    @Test
    public void accountTabBeforeSigningIn() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.launch(HomeActivity.class);
        NativeJob.tap(home, R.id.action_account);
        // Signed out, the account tab holds an AmazonDiscountFragment page, and its anonymous
        // layout with a sign-in link is what shows.
        View page = AccountFlow.page(home, AmazonDiscountFragment.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.account_anonymous_layout).getVisibility());
        assertTrue(page.findViewById(R.id.tv_sign_in).isShown());
        assertTrue(NativeJob.snap(home, "account-anonymous").length() > 1000);
    }

    /** A member without the enhanced profile: a new member made through the stand-in, signed in. */
    @Test
    public void accountTabWithoutEnhancedProfile() throws Exception {
        NativeJob.pointAppAtStandIn();
        // The member is created through the same server the app talks to, so the later sign-in
        // finds it.
        post("v2/profile/create", "{\"customer\":{\"personalDetails\":{\"firstName\":\"Alex\",\"lastName\":\"Quinn\","
                + "\"emails\":[{\"email\":\"alex.quinn@example.com\"}]},\"membershipDetails\":{\"userName\":\"alex.quinn\"}},"
                + "\"password\":\"Harbor-2027\"}");
        post("v2/emailActivate", "{\"email\":\"alex.quinn@example.com\"}");
        HomeActivity home = NativeJob.signIn("alex.quinn", "Harbor-2027");
        NativeJob.settle();
        NativeJob.tap(home, R.id.action_account);
        View account = AccountFlow.page(home, AccountFragment.class);
        assertEquals("Alex Quinn", AccountFlow.text(account, R.id.tv_name_value));
        assertEquals("alex.quinn@example.com", AccountFlow.text(account, R.id.tv_primary_email_val));
        // The new member's account page shows the card-setup entry.
        assertEquals(View.VISIBLE, account.findViewById(R.id.tv_setup_cc).getVisibility());
        assertTrue(NativeJob.snap(home, "account-without-enhanced-profile").length() > 1000);
    }

    @Test
    public void savedCardChoiceCvvPromptAndPointsRedemption() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        // Launched straight from an intent rather than by a tap on the account page.
        SavedCreditCardActivity cards = NativeJob.launch(SavedCreditCardActivity.class, new Intent(home, SavedCreditCardActivity.class));
        LinearLayout rows = cards.findViewById(R.id.ll_saved_cards);
        // The signed-in member has exactly one saved card row.
        assertEquals(1, rows.getChildCount());
        NativeJob.snap(cards, "saved-cards-choice");
        AccountFlow.click(cards, rows.getChildAt(0));
        assertEquals("Travel card", NativeJob.text(cards, R.id.tv_cc_nickname));
        NativeJob.snap(cards, "saved-card-chosen");
        // Tapping change reveals the card-number field for new details.
        NativeJob.tap(cards, R.id.txt_change_credit_card_info);
        assertTrue(cards.findViewById(R.id.edt_credit_card_number).isShown());
        NativeJob.snap(cards, "saved-card-change");

        // The dialog is built and shown over home directly, with a masked number and brand, not
        // reached through checkout.
        CreditCardCVVDialog cvv = CreditCardCVVDialog.newInstance("************1111", "Visa");
        cvv.show(home.getSupportFragmentManager(), "CreditCardCVVDialog");
        View prompt = AccountFlow.dialogFragment(home, CreditCardCVVDialog.class);
        assertTrue(AccountFlow.text(prompt, R.id.tv_cvv_message).contains("1111"));
        AccountFlow.snapDialog("saved-card-cvv-prompt");
        // Dismissed and settled so that no dialog stays over the rewards page.
        cvv.dismiss();
        NativeJob.settle();

        // Position 1 is the rewards page.
        AccountFlow.showPage(home, 1);
        TextViewWithInfoIcon title = AccountFlow.page(home, RewardsFragment.class).findViewById(R.id.title_rewards);
        tapInfoIcon(home, title);
        assertTrue(home.findViewById(R.id.txt_redeem_sub_title1).isShown());
        assertTrue(NativeJob.snap(home, "rewards-point-redemption").length() > 1000);
    }

    /** A call to the stand-in as the sign-up and its activation e-mail make it. */
    private static void post(String path, String json) throws Exception {
        HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(PreferenceManager.getString("baseUrl") + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, answer.statusCode());
        // The body doubles as the failure message, so a rejected call shows the server's reply.
        assertTrue(answer.body(), answer.body().contains("\"success\":true"));
    }

    /** A tap on the information icon at the end of the text. */
    private static void tapInfoIcon(HomeActivity home, TextViewWithInfoIcon view) {
        NativeJob.layout(home);
        // The tap lands 8 pixels inside the right padding at half the height; for example, a width
        // of 400 with right padding 16 gives x = 376.
        float x = view.getWidth() - view.getPaddingRight() - 8;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart and with no move between, form a tap;
        // the icon is reached by position, not by a view of its own.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        NativeJob.settle();
        // Laid out again so that what the tap opened is measured before the test checks it.
        NativeJob.layout(home);
    }
}
