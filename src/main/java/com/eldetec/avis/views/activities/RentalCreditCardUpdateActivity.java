package com.eldetec.avis.views.activities;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.views.fragments.CreditCardInfoFragment;
import com.lorviren.androidapp.R;

/**
 * Changing the card of a running rental (extra "rentalData"): CreditCardInfoFragment in
 * layout_container.
 * Layout activity_rental_credit_card_update: the toolbar block and layout_container (FrameLayout).
 */
public class RentalCreditCardUpdateActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_rental_credit_card_update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        if (savedInstanceState == null) {
            Fragment fragment = new CreditCardInfoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, fragment, CreditCardInfoFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /** Help and close, which CreditCardInfoFragment shows and handles. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        return true;
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
