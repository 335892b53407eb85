package com.eldetec.avis.mycar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.KeyLessVehicleDialog;
import com.eldetec.avis.views.activities.MoreInfoActivity;
import com.eldetec.avis.views.fragments.CssGuideFragment;
import com.eldetec.avis.views.fragments.HelpCopyrightFragment;
import com.eldetec.avis.views.fragments.KeyLessAssistanceFragment;
import com.eldetec.avis.views.fragments.KeyLessInformationFragment;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Screens of the rental in progress that no job's test opens: each opens and lays out with its texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class MyCarScreensTest {

    @Test
    public void keylessHelpAndCopyrightAndSafetySeatGuideOpen() throws Exception {
        // The signed-in dashboard is the host for the keyless dialog and the screen whose help
        // button is tapped below.
        HomeActivity home = MyCarJob.dashboard();
        // keyless information and assistance (walk-up rentals show this dialog from their rows)
        KeyLessVehicleDialog.newInstance(1).show(home.getSupportFragmentManager(), "keyless");
        // Settling lets the show transaction run, so the dialog's child fragments exist before
        // they are looked up.
        NativeJob.settle();
        NativeJob.snap(MyCarJob.topDialog(home), "mycar-keyless");
        // MyCarJob.shown also searches child fragment managers, so it finds both fragments even
        // though they sit inside the dialog rather than in the activity.
        assertNotNull(MyCarJob.shown(home, KeyLessInformationFragment.class));
        assertNotNull(MyCarJob.shown(home, KeyLessAssistanceFragment.class));
        // The dialog is dismissed and settled so the tap on the help button acts on the dashboard
        // alone.
        MyCarJob.topDialog(home).dismiss();
        NativeJob.settle();

        // help, legal, copyright
        NativeJob.tap(home, R.id.btn_help);
        HelpActivity help = NativeJob.launchNext(HelpActivity.class);
        ViewGroup menu = help.findViewById(R.id.card_recycler_view);
        // The loop does not stop at the first match, so every row whose text holds Legal has its
        // tv_assist clicked.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (NativeJob.allText(menu.getChildAt(i)).contains("Legal")) {
                menu.getChildAt(i).findViewById(R.id.tv_assist).performClick();
            }
        }
        NativeJob.settle();
        NativeJob.tap(help, R.id.rl_copyright);
        NativeJob.until("the copyright", () -> MyCarJob.shown(help, HelpCopyrightFragment.class) != null);
        NativeJob.layout(help);
        assertTrue(NativeJob.text(help, R.id.tv_copy_right).length() > 0);
        NativeJob.snap(help, "mycar-copyright");

        // the safety seat guide
        Intent css = new Intent(ApplicationProvider.getApplicationContext(), MoreInfoActivity.class).putExtra("IS_CSS", true);
        // The guide screen is launched directly with IS_CSS set to true, and the wait below
        // expects a CssGuideFragment inside it.
        MoreInfoActivity guide = NativeJob.launch(MoreInfoActivity.class, css);
        NativeJob.until("the guide", () -> MyCarJob.shown(guide, CssGuideFragment.class) != null);
        NativeJob.layout(guide);
        assertTrue(NativeJob.text(guide, R.id.txt_css_guide).length() > 0);
        NativeJob.snap(guide, "mycar-css-guide");
    }
}
