/*
 * Runs a two-stage driver-licence capture through the MiSnap workflow activity, using request code
 * 3. The first stage photographs the front of the licence. Its image is kept as Base64 in
 * frontImageString, and a second workflow then scans the PDF417 barcode on the back. Both results
 * go to the presenter. A cancelled workflow that reports a denied permission offers a
 * quit-or-go-back dialog. Other screens return home, either normally or with a cleared task
 * carrying an account-closed extra.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.EditAccountInfoPresenter;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.StringFormatUtils;
import com.eldetec.main.views.dialogs.TTCustomDialog;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.lorviren.androidapp.R;
import com.miteksystems.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAccountInfoFragment extends BaseFragment implements IEditAccountInfoView {
    private EditAccountInfoPresenter mPresenter;
    private String frontImageString;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_edit_account_info;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new EditAccountInfoPresenter(this);
        return mPresenter;
    }

    @Override
    public void onScanDLClick() {
        // Any failure to launch is swallowed, so the tap then has no visible effect.
        try {
            startMiSnapWorkflow("DRIVER_LICENSE");
        } catch (Exception e) {

        }

    }

    @Override
    public void loadHomeScreen() {
        if (getActivity() != null) {
            start(HomeActivity.class);
            getActivity().finish();
        }
    }

    @Override
    public void loadHomeScreen(String ttAccountClosed) {
        if (getActivity() != null) {
            // The global flag is set before the launch, and the extra carries the account-closed
            // value to HomeActivity.
            BoolUtils.setConfirmAccountDeleteClicked(true);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.putExtra("ACCOUNT_DELETION_SCREEN", ttAccountClosed);
            // NEW_TASK with CLEAR_TASK removes the existing task, so back cannot return to the
            // account screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Builds the workflow settings as JSON, passed as a string extra. A JSONException is rethrown
     * as ClassNotFoundException, so callers handle the one checked exception this method declares.
     */
    private void startMiSnapWorkflow(String documentType) throws ClassNotFoundException {
        JSONObject aSettingsJSON = new JSONObject();

        try {
            aSettingsJSON.put("MiSnapDocumentType", documentType);
            aSettingsJSON.put("MiSnapAllowScreenshots", 1);
            aSettingsJSON.put("MiSnapOrientation", 0);
            aSettingsJSON.put("MiSnapTrackGlare", "1");
            aSettingsJSON.put("MiSnapFocusMode", 3);
        } catch (JSONException e) {
            LogUtil.e("TAG", "JSONException " + e);
            throw new ClassNotFoundException("There is a problem with the Eagle!");
        }

        if (getActivity() != null) {
            Intent miSnapIntent = new Intent(getActivity(), MiSnapWorkflowActivity_UX2.class);
            miSnapIntent.putExtra("misnap.miteksystems.com.JobSettings", aSettingsJSON.toString());
            // Request code 3 is the value onActivityResult matches to recognise the workflow's
            // result.
            startActivityForResult(miSnapIntent, 3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (3 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (null != data && null != data.getExtras()) {
                    Bundle imageBundle = data.getExtras();
                    // Only results that carry a MiSnap result code are processed; an OK result
                    // without one is ignored.
                    if (null != imageBundle.getString("com.miteksystems.misnap.ResultCode")) {
                        onOkResultHandle(data, imageBundle);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onCancelResultHandle(data);
            }
        }
    }

    private void onOkResultHandle(Intent data, Bundle imageBundle) {
        String resultCode = imageBundle.getString("com.miteksystems.misnap.ResultCode");
        if (!TextUtils.isEmpty(resultCode)) {
            // A PDF417 success is the back-side stage; it sends the saved front image with the
            // barcode text, and frontImageString is null if no front capture preceded it. A still
            // or video success is the front stage; it stores the bytes, keeps a Base64 copy and
            // immediately launches the PDF417 workflow. Other codes are ignored.
            switch (resultCode) {
                case "SuccessPDF417":
                    String pdf417Data = imageBundle.getString("com.miteksystems.misnap.PDF417");
                    GATracker.trustedTravelerGATracking("Trusted Traveler Registration - Enrollment", "Success DL Back Scan", "Scan Back");
                    mPresenter.startScanSuccessAnimation(frontImageString, pdf417Data);
                    break;
                case "SuccessStillCamera":
                case "SuccessVideo":
                    GATracker.trustedTravelerGATracking("Trusted Traveler Registration - Enrollment", "Success DL Front Scan", "Scan Front");
                    byte[] picData = data.getByteArrayExtra("com.miteksystems.misnap.PICTURE");
                    mPresenter.setFrontImageByteArray(picData);
                    frontImageString = StringFormatUtils.convertByteArrayToBase64Encode(picData);
                    try {
                        startMiSnapWorkflow("PDF417");
                    } catch (ClassNotFoundException e) {
                        LogUtil.e("EditAccountInfoFragment", "ClassNotFoundException", e);
                    }
                    break;
            }
        }
    }

    private void onCancelResultHandle(Intent data) {
        // The dialog appears only when the cancelled workflow reports a denied permission. Other
        // cancellations do nothing.
        if (data != null && data.getBooleanExtra("is_permission_denied", false)) {
            TTCustomDialog ttCustomDialog = new TTCustomDialog(getCurrentActivity());
            ttCustomDialog.setRightButton(getString(R.string.quit), new TTCustomDialog.RightButtonClickListener() {
                @Override
                public void rightButtonClicked() {
                    GATracker.trustedTravelerGATracking("Trusted Traveler Registration - Enrollment", "Click", "Edit Account - Quit");
                    // When detached, quitting falls back to the presenter's back handling instead
                    // of starting HomeActivity.
                    if (getActivity() != null) {
                        start(HomeActivity.class);
                        getActivity().finish();
                    } else {
                        onBackPressed();
                    }

                }
            });
            ttCustomDialog.setLeftButton(getString(R.string.go_back), null);
            ttCustomDialog.show();
        }
    }

    public void onBackPressed() {
        mPresenter.onBackPressed();
    }
}
