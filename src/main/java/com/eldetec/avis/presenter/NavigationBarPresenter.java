/*
 * Binds the activity's bottom navigation bar and routes each selection to the view callback for
 * reserve, rentals, my car or account. onCreate registers this presenter as the selection listener
 * and rewraps the menu titles. Each later selection applies checked and unchecked colors before
 * dispatching. Colors are resolved through the view's context.
 */
package com.eldetec.avis.presenter;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.views.interfaces.IBottomNavigationView;
import com.lorviren.androidapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class NavigationBarPresenter extends BaseActivityPresenter implements NavigationBarView.OnItemSelectedListener {
    /**
     * Null until onCreate finds it in the activity layout.
     */
    protected BottomNavigationView mBottomNavigation;
    private final IBottomNavigationView mBottomNavigatorView;

    public NavigationBarPresenter(IBottomNavigationView baseView) {
        super(baseView);
        mBottomNavigatorView = baseView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        mBottomNavigation = findView(activity, R.id.bottom_navigation);
        mBottomNavigation.setOnItemSelectedListener(this);
        setBottomNavigationView();
    }

    void changeMenuItemCheckedStateColor(BottomNavigationView view, int checkedColor, int unCheckedColor) {
        // Android uses the first state set that matches. The unchecked entry, a negated
        // state_checked, pairs with the first color and the checked entry with the second.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}, // checked
        };

        int[] colors = new int[]{
                unCheckedColor,
                checkedColor
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        view.setItemTextColor(colorStateList);
        view.setItemIconTintList(colorStateList);
    }

    int getUnCheckedColor() {
        return ContextCompat.getColor(mBottomNavigatorView.getContext(),R.color.color_cool_gray);
    }

    private int getCheckedColor() {
        return ContextCompat.getColor(mBottomNavigatorView.getContext(),R.color.text_color_primary);
    }

    private void setBottomNavigationView(){
        // Each title is replaced by a SpannableStringBuilder copy with no spans added, so the
        // visible text is unchanged.
        for (int i = 0; i < mBottomNavigation.getMenu().size(); i++) {
            MenuItem menuItem = mBottomNavigation.getMenu().getItem(i);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(menuItem.getTitle());
            menuItem.setTitle(spannableString);
        }

    }


    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        // Colors are reapplied on every selection: the checked item uses the primary text color
        // and the others cool gray.
        changeMenuItemCheckedStateColor(mBottomNavigation,getCheckedColor(), getUnCheckedColor());
        switch (item.getItemId()) {
            case R.id.action_reserve:
                mBottomNavigatorView.onReserveClick();
                break;
            case R.id.action_rentals:
                mBottomNavigatorView.onRentalClick();
                break;
            case R.id.action_my_car:
                mBottomNavigatorView.onMyCarClick();
                break;
            case R.id.action_account:
                mBottomNavigatorView.onAccountClick();
                break;
        }
        // Returning true makes the bar show the tapped item as selected, even for an id that no
        // case handles.
        return true;
    }
}
