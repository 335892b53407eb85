package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.views.fragments.SavedCardFragment;
import com.lorviren.androidapp.R;

/**
 * The saved cards of the profile: SavedCardFragment in layout_container; a picked card's details or a new card replace it, and the card goes back to the caller as the result.
 * Layout activity_saved_credit_card: the toolbar block and layout_container (FrameLayout).
 */
public class SavedCreditCardActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_saved_credit_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        if (savedInstanceState == null) {
            Fragment fragment = new SavedCardFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, fragment, SavedCardFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /** The help item that the card screens show (CreditCardInfoFragment.onPrepareOptionsMenu). */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_only_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("SCREEN NAME", "Saved Credit Card");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
