/*
 * Shows the full rental receipt screen. A RentalReceiptPresenter drives it and is kept in a field
 * so menu and permission callbacks can reach it. The share action asks the presenter to share. For
 * permission request code 112, a grant on the first result generates the PDF. A denial opens
 * settings only when PermissionUtil says no rationale should be shown.
 */
package com.eldetec.avis.views.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.RentalReceiptPresenter;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.views.interfaces.IRentalReceiptView;
import com.lorviren.androidapp.R;

public class RentalReceiptActivity extends BaseActivity implements IRentalReceiptView {

    /**
     * This is set in onCreateActivityPresenter, so the menu and permission callbacks depend on
     * that hook having run first.
     */
    private RentalReceiptPresenter mRentalReceiptPresenter;

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        // The instance is stored before it is returned, so later callbacks use the same presenter
        // the base class receives.
        mRentalReceiptPresenter = new RentalReceiptPresenter(this);
        return mRentalReceiptPresenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rental_receipt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.menu_assistance) {
            Intent intent = new Intent(RentalReceiptActivity.this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "FullReceiptScreen");
            // Unlike the points summary screen, this also passes a readable screen title.
            intent.putExtra("SCREEN NAME", "Full Receipt");
            startActivity(intent);
            return true;
        } else if (id == R.id.menu_share) {
            // Sharing is left to the presenter, and returning true marks the click as handled.
            mRentalReceiptPresenter.onShareButtonClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request is cancelled, the result arrays are empty.
        if (requestCode == 112 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // permission was granted, generate the pdf
                mRentalReceiptPresenter.generatePDF();

            } else {

                // permission denied
                if (!PermissionUtil.shouldShowPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { // if the user prohibit asking the permission
                    // When a rationale should still be shown, the denial is left without further
                    // action.
                    mRentalReceiptPresenter.openSettings();
                }
            }
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_rental_receipt;
    }
}
