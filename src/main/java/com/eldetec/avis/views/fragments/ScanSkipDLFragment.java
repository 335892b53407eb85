/*
 * Runs the driver's license scan step of sign-up: the primary button launches the MiSnap workflow
 * activity for the license front, its result immediately relaunches it for the PDF417 barcode on
 * the back, and the barcode result starts a capture animation. When that animation ends, both
 * captures go into one verification request sent through ScanSkipDLPresenter, with this fragment
 * as its response listener. While the request runs, a full-screen overlay replaces the scan views;
 * showScanViews restores them on every failure, cancel and back path. Responses lead to the KIQ
 * screen, to a profile update through navigateToPassiveMode, or to dialogs that rescan, switch to
 * manual sign-up or finish the host. The host activity is cast in onCreate, and static
 * AppConstants flags carry do-not-rent and lock state between attempts.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.eldetec.avis.presenter.ScanSkipDLPresenter;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.DLDocuments;
import com.eldetec.main.models.requests.DLScanVerificationRequest;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.StringFormatUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.TTCustomDialog;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;
import com.miteksystems.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the host's back-press handler, the listener for the scan and not-now buttons, and the
 * presenter's network listener. The host activity must be a SignUpActivity, because onCreate casts
 * it.
 */
public class ScanSkipDLFragment extends Fragment implements SignUpActivity.OnBackPressedListener,CompoundButtonView.ICompoundButtonListener,IResponseListener {

    private ImageView mDrivingLicenseImageView;
    /**
     * Replaced with a fresh instance on each capture animation, and showScanViews removes its
     * listener so that a pending zoom can no longer start a request.
     */
    private Animation mAnimZoomIn;
    private Animation mAnimFadeOut;
    private Animation mAnimFadeIn;
    private RelativeLayout mZoomAnimationBaseLayout;
    private TextView mVerifyingTextView,mTvTermsCondition,mTvPrivacyPolicy,mCapturedTextView,mSuccessTextView;
    private ProgressBar mCircleProgress;
    private View mProgressLineWidthReduceView;
    private ImageView mTickImage;
    private View mTickImageBackground;
    /**
     * Set only when a verification comes back pending with a credit header KBA and no error
     * message; passed to the host's loadKIQ two seconds later.
     */
    private DLScanVerificationResponse kiqModel;
    private ScrollView scrollView;
    /**
     * Set in onCreate only when the host is present; reused as the event label in quit tracking
     * and when closing the flow after a camera permission denial.
     */
    private String gaScreenName;
    /**
     * Null until the first verification starts, which is why onPause and onBackPressed check it
     * before stopping. A new presenter replaces it on each attempt.
     */
    private ScanSkipDLPresenter mScanSkipDLPresenter;
    /**
     * The front is the Base64 text of the captured picture bytes; the back is the PDF417 string
     * taken directly from the scanner result extras.
     */
    private String mFrontImageString, mBackImageString;
    private CompoundButtonView mCompoundButtonView;
    /**
     * Kept as raw bytes as well, so the overlay can decode and show the captured front while
     * verification runs.
     */
    private byte[] mFrontImageByteArray;
    private SignUpActivity mSignUpActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the host once. Later methods use it without a null check, so a fragment attached
        // to any other activity type would fail at this cast.
        mSignUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);
        if (null != mSignUpActivity) {
            // Failures from showToolbar are ignored, so the title and analytics setup below still
            // run.
            try { mSignUpActivity.showToolbar(); } catch (Exception e) {}
            // The toolbar title and analytics screen name depend on whether the user is
            // authenticated or recognized but not preferred. The same test also picks the
            // description text and a click attribute later.
            if(AppUtil.isUserAuthOrRecognized() && !AppUtil.isPreferredUser(mSignUpActivity)) {
                mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.scan_dl_complete_profile));
                gaScreenName = "Complete Your Profile";
            } else {
                mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.txt_title_verify_identity));
                gaScreenName = "Verify Identity";
            }
            GATracker.getInstance().trackScreen(gaScreenName);

            // Enrollment Sign Up / OnLoad / screen name
            SparseArray<String> gaAttributes = new SparseArray<>();
            Bundle bundle = getArguments();
            // With no arguments, or no origin key in them, a null value is recorded under
            // attribute key 120.
            String pageName = bundle != null ? bundle.getString("origin_screen_to_verify_identity_screen") : null;
            gaAttributes.put(120, pageName);
            GATracker.getInstance().trackEvent("Enrollment Sign Up", "OnLoad", gaScreenName, gaAttributes);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sign-up progress is reset to 0 and home-back is disabled for this step. This relies on
        // mSignUpActivity being set in onCreate.
        View view = inflater.inflate(getFragmentLayout(), container, false);
        mSignUpActivity.setSignUpProgress(0);
        mSignUpActivity.isHomeBack(false);
		initialize(view);
        setTermsAndPrivacyLink();
        // Returning true consumes every touch that reaches the root view, so those touches do not
        // pass through to anything beneath it in the container.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume, so the host sends back presses here whenever this fragment is
        // in the foreground.
        if (null != mSignUpActivity)
            mSignUpActivity.setOnBackPressedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the hidden progress bar and full-screen flag left by the capture overlay, so the
        // host is not left in full-screen after it pauses.
        if (null != mSignUpActivity){
            mSignUpActivity.showProgressBar();
            mSignUpActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Stops a running verification call if one was ever started; before the first request the
        // presenter is null and nothing is stopped.
        if (mScanSkipDLPresenter != null)
            mScanSkipDLPresenter.stopDLScanVerificationService();
    }

    /**
     * Builds a two-entry document list in a fixed order: the first entry carries only the front
     * image, and the second carries the back barcode string plus the encoding type read from
     * resources. It is called only when the zoom animation ends and the network is available.
     */
    private void startDLScanVerificationService() {
        ArrayList<DLDocuments> documentsList = new ArrayList<>();
        DLDocuments frontImageDocuments = new DLDocuments();
        frontImageDocuments.setFrontImage(mFrontImageString);
        documentsList.add(frontImageDocuments);

        DLDocuments backImageDocuments = new DLDocuments();
        backImageDocuments.setBackImage(mBackImageString);
        backImageDocuments.setEncodingType(mSignUpActivity.getResources().getString(R.string.barcode_encoding_type));
        documentsList.add(backImageDocuments);

        DLScanVerificationRequest dlScanVerificationRequest = new DLScanVerificationRequest();
        dlScanVerificationRequest.setDocuments(documentsList);

        // A new presenter is built on each attempt, replacing the reference that onPause and
        // onBackPressed use to cancel.
        mScanSkipDLPresenter = new ScanSkipDLPresenter(this, dlScanVerificationRequest);
        mScanSkipDLPresenter.startDLScanVerificationService();
    }

    /**
     * Binds the views, tints the spinner white, loads the three animations, and chooses the
     * description and join texts. The zoom-in animation loaded here is replaced each time
     * startScanSuccessAnimation runs.
     */
    private void initialize(View view) {

        TextView scanJoinTextView = (TextView) view.findViewById(R.id.tv_scan_join);
        mTvPrivacyPolicy = view.findViewById(R.id.tv_privacy_policy);
        mTvTermsCondition = view.findViewById(R.id.tv_terms_conditions);
        TextView scanSkipDescriptionTextView = (TextView) view.findViewById(R.id.tv_scan_skip_description);

        mZoomAnimationBaseLayout = (RelativeLayout) view.findViewById(R.id.zoom_animation_base_layout);
        mDrivingLicenseImageView = (ImageView) view.findViewById(R.id.zoom_animation_driving_license_image_view);

        mTickImageBackground = view.findViewById(R.id.tick_image_background);
        mCircleProgress = (ProgressBar) view.findViewById(R.id.scan_skip_circle_progressbar);
        // SRC_IN keeps the spinner's shape but draws it entirely in white against the overlay
        // background.
        mCircleProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        mProgressLineWidthReduceView = view.findViewById(R.id.progress_width_hide_view);

        mTickImage = (ImageView) view.findViewById(R.id.tick_image);
        mCapturedTextView = (TextView) view.findViewById(R.id.captured_text_view);
        mVerifyingTextView = (TextView) view.findViewById(R.id.verifying_text_view);
        mSuccessTextView = (TextView) view.findViewById(R.id.success_text_view);

        mAnimZoomIn = AnimationUtils.loadAnimation(mSignUpActivity, R.anim.zoom_in);
        mAnimFadeOut = AnimationUtils.loadAnimation(mSignUpActivity, R.anim.fade_out);
        mAnimFadeIn = AnimationUtils.loadAnimation(mSignUpActivity, R.anim.fade_in);

        //set scan description
        if(AppUtil.isUserAuthOrRecognized() && !AppUtil.isPreferredUser(mSignUpActivity)) {
            scanSkipDescriptionTextView.setText(Html.fromHtml(getString(R.string.txt_scan_driver_license_avis_user)));
            scanJoinTextView.setText(getString(R.string.tv_scan_and_join));
        } else if(PreferenceManager.getBoolean("enableTrustedFlowForAwd",false) && SignUpActivity.checkIsTTAWDFlow()) {
            scanSkipDescriptionTextView.setText(Html.fromHtml(getString(R.string.txt_scan_license_desc)));
            scanJoinTextView.setText(getString(R.string.btn_text_scan_dl));
        }
        else {
            scanSkipDescriptionTextView.setText(Html.fromHtml(getString(R.string.txt_scan_driver_license_anonymous_user)));
            scanJoinTextView.setText(getString(R.string.tv_scan_and_join));
        }

        scrollView = view.findViewById(R.id.scroll_scan_skip);
        mCompoundButtonView = view.findViewById(R.id.ll_buttons_scan_dl);
        // The primary button is scan and the secondary is not-now; their clicks arrive at
        // onPrimaryButtonClick and onSecondaryButtonClick through the listener set next.
        mCompoundButtonView.setButtonText(R.string.btn_text_scan_dl, R.string.not_now);
        mCompoundButtonView.setListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Expects the menu to include menu_assistance, because the result of findItem is used
        // without a null check.
        MenuItem item = menu.findItem(R.id.menu_assistance);
        item.setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the close item is handled here. Returning false for any other item leaves it to the
        // activity or other fragments.
        if (itemId == R.id.menu_close) {
            closeScanSkipDLFragment();
            return true;
        }
        return false;
    }

    /**
     * The type is "DRIVER_LICENSE" for the front capture and "PDF417" for the back barcode; the
     * other job settings are the same for both calls. Request code 3 must match MISNAP_CALL in
     * onActivityResult, or the result is ignored.
     */
    private void startMiSnapWorkflow(String type) throws ClassNotFoundException
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MiSnapDocumentType", type);
            jsonObject.put("MiSnapAllowScreenshots", 1);
            jsonObject.put("MiSnapOrientation", 0);
            jsonObject.put("MiSnapTrackGlare", "1");
            jsonObject.put("MiSnapFocusMode", 3);
        } catch (JSONException e) {}

        Intent i = new Intent(mSignUpActivity, MiSnapWorkflowActivity_UX2.class);
        i.putExtra("misnap.miteksystems.com.JobSettings", jsonObject.toString());
        startActivityForResult(i, 3);
    }

    /**
     * Capture takes two passes through this method. A still or video success stores the front and
     * relaunches the scanner for PDF417; a PDF417 success stores the barcode and starts the
     * animation. For example: tap scan, get SuccessStillCamera, the front is saved and the barcode
     * scanner opens; then SuccessPDF417 saves the back and verification begins.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int MISNAP_CALL = 3;
        final int STILL_CAMERA = 0;
        final int VIDEO = 1;
        final int BARCODE = 2;
        // -1 and 0 equal Android's Activity.RESULT_OK and RESULT_CANCELED.
        final int FINISHED = -1;
        final int CANCELED = 0;

        final String RESULT_CODE = "com.miteksystems.misnap.ResultCode";
        final String PICTURE = "com.miteksystems.misnap.PICTURE";
        final String PDF417 = "com.miteksystems.misnap.PDF417";
        if (MISNAP_CALL == requestCode) {
            switch (resultCode) {
                case FINISHED:
                    if (null != data && null != data.getExtras()) {
                        Bundle bundle = data.getExtras();
                        if (null != bundle) {
                            String resultCodeString = bundle.getString(RESULT_CODE);
                            if (resultCodeString != null) {
                                final int resultType;
                                // Any other result string becomes -1, which matches no case in the
                                // next switch, so the result is dropped with no message.
                                switch (resultCodeString) {
                                    case "SuccessStillCamera":
                                        resultType = STILL_CAMERA;
                                        break;
                                    case "SuccessVideo":
                                        resultType = VIDEO;
                                        break;
                                    case "SuccessPDF417":
                                        resultType = BARCODE;
                                        break;
                                    default:
                                        resultType = -1;
                                        break;
                                }
                                switch (resultType) {
                                    case STILL_CAMERA:
                                    case VIDEO:
                                        GATracker.trustedTravelerGATracking(SignUpActivity.getTTGACategory(), "Success DL Front Scan", "Scan Front"); // Success DL Front Scan / Scan Front
                                        // If the picture extra is missing, the front string keeps
                                        // its earlier value (null on a first attempt), yet the
                                        // back scan is still launched.
                                        mFrontImageByteArray = data.getByteArrayExtra(PICTURE);
                                        if (mFrontImageByteArray != null) {
                                            mFrontImageString = StringFormatUtils.convertByteArrayToBase64Encode(mFrontImageByteArray);
                                        }
                                        GATracker.getInstance().trackScreen("Scan Back");
                                        try {
                                            // Starting the back scan from inside this result
                                            // chains the two captures without any user tap in
                                            // between.
                                            startMiSnapWorkflow("PDF417");
                                        } catch (ClassNotFoundException cnfe) {}
                                        break;
                                    case BARCODE:
                                        // The barcode is read from the extras bundle as a string,
                                        // not as a byte array like the front picture.
                                        mBackImageString = bundle.getString(PDF417);
                                        GATracker.trustedTravelerGATracking(SignUpActivity.getTTGACategory(), "Success DL Back Scan", "Scan Back"); // Success DL Back Scan / Scan Back
                                        // Verification itself is deferred to the end of the
                                        // animation started here, not sent now.
                                        startScanSuccessAnimation();
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case CANCELED:
                    // Acts only when the scanner reports a permission denial. An ordinary cancel
                    // leaves this screen as it is.
                    if (data != null && data.getBooleanExtra("is_permission_denied", false)) {
                        mSignUpActivity.closeTTSignUpFlowDialog(gaScreenName);
                    }
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // A hidden scroll view means the capture overlay is showing. With a presenter present,
        // back cancels the request and restores the scan screen instead of leaving. During the
        // first attempt's 1.5-second animation, the presenter is still null, so back quits the
        // flow.
        if (scrollView.getVisibility() == View.GONE
                && mScanSkipDLPresenter != null) {
            mScanSkipDLPresenter.stopDLScanVerificationService();
            showScanViews();
        } else {
            closeScanSkipDLFragment();
        }
    }

    private void setTermsAndPrivacyLink() {
        // Both spans turn off the default underline and open their documents through the host.
        ClickableSpan termsAndConditionsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mSignUpActivity.loadTermsAndConditions();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mSignUpActivity.loadPrivacyPolicy(AppUtil.getClientLocaleCountryCode());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        SpannableStringBuilder builder = UIUtil.getSpannableText(mSignUpActivity, R.string.txt_dl_scan_skip_avis_terms, R.string.txt_dl_scan_skip_avis_terms, termsAndConditionsClickableSpan, R.color.colorPrimary);
        mTvTermsCondition.setText(builder);
        // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpan; without
        // it the link text would not respond.
        mTvTermsCondition.setMovementMethod(LinkMovementMethod.getInstance());

        builder = UIUtil.getSpannableText(mSignUpActivity, R.string.txt_dl_scan_skip_privacy_policy, R.string.txt_dl_scan_skip_privacy_policy, privacyPolicyClickableSpan, R.color.colorPrimary);
        mTvPrivacyPolicy.setText(builder);
        mTvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Handles a parsed server reply in three ways. A pending KBA result shows success and then
     * opens KIQ. A returned customer who is not trusted goes through navigateToPassiveMode.
     * Anything else, including a null or different response type, resets the scan screen and shows
     * the generic call-option dialog.
     */
    @Override
    public void onSuccessResponse(Object response) {
        if (response != null) {
            if (response instanceof DLScanVerificationResponse) {
                DLScanVerificationResponse dlScanVerificationResponse = (DLScanVerificationResponse) response;
                // All three conditions must hold: a credit header KBA present, a status equal to
                // "pending" in any case, and no error message in the response info.
                if (dlScanVerificationResponse.getCreditHeaderCheckKBA() != null && dlScanVerificationResponse.getVerificationStatus().equalsIgnoreCase("pending")
                        && dlScanVerificationResponse.getDLScanVerificationResponseInfo().getErrorMessage() == null) {
                    // Success DL Verification / Verify DL Identity
                    SparseArray<String> gaAttributes = new SparseArray<>();
                    gaAttributes.put(83, "");
                    GATracker.getInstance().trackEvent(SignUpActivity.getTTGACategory(), "Success DL Verification", "Verify DL Identity", gaAttributes);
                    GATracker.trustedTravelerGATracking(SignUpActivity.getTTGACategory(), "Found", "Credit Header Search"); // Found / Credit Header Search
                    saveKIQModel(dlScanVerificationResponse);
                    showSuccessViews();

                    // Leaves the green success state on screen for 2000 ms before moving on. The
                    // Handler posts to the current thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the fragment is no longer visible when the delay ends, KIQ is not
                            // opened and the scan views are restored instead.
                            if(isVisible()) {
                                mSignUpActivity.loadKIQ(kiqModel);
                            } else {
                                showScanViews();
                            }
                        }
                    }, 2000);

                } else if (dlScanVerificationResponse.getCustomer() != null && !dlScanVerificationResponse.isTrustedUser()) {
                    // The trusted flag is stored before the profile update and navigation that
                    // follow.
                    AppUtil.setTrustedUser(dlScanVerificationResponse.isTrustedUser());
                    navigateToPassiveMode(dlScanVerificationResponse);
                } else {
                    showScanViews();
                    UIUtil.showTTDialogWithCallOption(mSignUpActivity);
                }
            } else {
                showScanViews();
                UIUtil.showTTDialogWithCallOption(mSignUpActivity);
            }
        } else {
            showScanViews();
            UIUtil.showTTDialogWithCallOption(mSignUpActivity);
        }
    }

    /**
     * Always restores the scan screen first and logs the failure, with code and message when info
     * exists. Error types are then compared case-insensitively in order, and the first match shows
     * its dialog and returns. Types with no match, a null type or null info fall through to a
     * generic dialog that finishes the host.
     */
    @Override
    public void onErrorResponse(Object error) {
        showScanViews();
        // Expects the presenter to pass a ResponseInfo or null; any other object would fail this
        // cast.
        ResponseInfo info = (ResponseInfo) error;
        if (null != info) {
            // Fail DL Verification / Verify DL Identity / error code and message
            SparseArray<String> gaAttributes = new SparseArray<>();
            // Concatenating with "" turns the error code into text; for example, a code of 500 is
            // stored as "500".
            gaAttributes.put(29, "" + info.getErrorCode());
            gaAttributes.put(49, info.getErrorMessage());
            GATracker.getInstance().trackEvent(SignUpActivity.getTTGACategory(), "Fail DL Verification", "Verify DL Identity", gaAttributes);
        } else {
            // Fail DL Verification / Verify DL Identity / Null Response
            GATracker.getInstance().trackEvent(SignUpActivity.getTTGACategory(), "Fail DL Verification", "Verify DL Identity");
        }

        if (null != info && null != info.getErrorType()) {

            String errorType = info.getErrorType();

            // Both values are static, so after the dialog a later scan tap in onPrimaryButtonClick
            // shows this dialog again without calling the scanner or server.
            if (errorType.equalsIgnoreCase("TT_DO_NOT_RENT")) {
                AppConstants.doNotRent = true;
                AppConstants.doNotRentMessage = info.getErrorMessage();
                showDoNotRentDialog();
                return;
            }
            if (errorType.equalsIgnoreCase("TT_VERIFICATION_FAILURE_MAX_RETRY_ATTEMPTS_EXCEEDED")) {
                // Sets the same lock as DL_MAX_ATTEMPTS_EXCEEDED below, but this path shows the
                // two-button locked dialog, while that one goes straight to the manual sign-up
                // prompt.
                AppConstants.isScanDlLocked = true;
                AppConstants.scanDlLockedMessage = info.getErrorMessage();
                showLockedDialog();
                return;
            }
            // Image and extraction failures, like the ESF, MRZ, general and expired cases after
            // them, offer a rescan with the server's message as the dialog text.
            if (errorType.equalsIgnoreCase("TT_DL_IMAGE_PROCESSING_FAILURE") ||
                    errorType.equalsIgnoreCase("TT_DL_EXTRACTION_PROCESSING_FAILURE")) {
                showErrorAlertOpenScanAgain(mSignUpActivity.getString(R.string.error_scanning_license), info.getErrorMessage());
                return;
            }
            if (errorType.equalsIgnoreCase("TT_DL_ESF_VERIFICATION_FAILURE")) {
                showErrorAlertOpenScanAgain(mSignUpActivity.getString(R.string.error_scanning_license), info.getErrorMessage());
                return;
            }
            if (errorType.equalsIgnoreCase("TT_DL_MRZ_VERIFICATION_FAILURE")) {
                showErrorAlertOpenScanAgain(mSignUpActivity.getString(R.string.error_scanning_license), info.getErrorMessage());
                return;
            }
            if (errorType.equalsIgnoreCase("TT_DL_GENERAL_VERIFICATION_FAILURE")) {
                showErrorAlertOpenScanAgain(mSignUpActivity.getString(R.string.error_scanning_license), info.getErrorMessage());
                return;
            }

            if (errorType.equalsIgnoreCase("TT_CREDIT_HEADER_CHECK_FAILURE")) {
                // A credit header miss is logged as "Not Found", the counterpart of the "Found"
                // event logged on success.
                GATracker.trustedTravelerGATracking(SignUpActivity.getTTGACategory(), "Not Found", "Credit Header Search"); // Not Found / Credit Header Search
                showErrorAlertNavigateToManualSignUp(mSignUpActivity.getString(R.string.err_title_credit_header), info.getErrorMessage());
                return;
            }

            if (errorType.equalsIgnoreCase("TT_DL_EXPIRED")) {
                showErrorAlertOpenScanAgain(mSignUpActivity.getString(R.string.err_title_driver_license_expired), info.getErrorMessage());
                return;
            }
            // System-side document and credit header errors get a generic system-error title and
            // send the user to manual sign-up, not to a rescan.
            if (errorType.equalsIgnoreCase("TT_DOC_VERIFICATION_ERROR")) {
                showErrorAlertNavigateToManualSignUp(getString(R.string.system_error_dialog_title), info.getErrorMessage());
                return;
            }
            if (errorType.equalsIgnoreCase("TT_CREDIT_HEADER_CHECK_ERROR")) {
                showErrorAlertNavigateToManualSignUp(getString(R.string.system_error_dialog_title), info.getErrorMessage());
                return;
            }
            if (errorType.equalsIgnoreCase("DL_MAX_ATTEMPTS_EXCEEDED")) {
                AppConstants.isScanDlLocked = true;
                AppConstants.scanDlLockedMessage = info.getErrorMessage();
                showErrorAlertNavigateToManualSignUp(getString(R.string.err_title_max_attempt), info.getErrorMessage());
                return;
            }
        }

        // The fallback ends the whole sign-up activity when OK is pressed. It uses the server
        // message when there is one, and a call-customer message otherwise.
        TTCustomDialog.SingleButtonClickListener buttonClickListener = new TTCustomDialog.SingleButtonClickListener() {
            @Override
            public void singleButtonClicked() {
                mSignUpActivity.finish();
            }
        };
        if (info != null && info.getErrorMessage() != null) {
            UIUtil.showTTDialogWithMessage(mSignUpActivity, info.getErrorMessage(), buttonClickListener, getString(R.string.txt_btn_ok));
        } else {
            UIUtil.showTTDialogWithMessage(mSignUpActivity, getString(R.string.msg_error_customer_call), buttonClickListener, getString(R.string.txt_btn_ok));
        }
    }

    /**
     * Handles a failure where no server reply was parsed, unlike onErrorResponse; the scan screen
     * is restored before any dialog is shown.
     */
    @Override
    public void onFailureResponse(Throwable t) {
        showScanViews();
        handleFailureResponse(t);
    }

    private void handleFailureResponse(Throwable failureType) {
        // Dismisses the host's progress before the dialog. A TimeoutException gets the host's
        // alert dialog type 1; any other throwable gets the generic call-option dialog.
        mSignUpActivity.dismissProgress();
        if (failureType instanceof TimeoutException) {
            mSignUpActivity.showAlertDialog(1);
        } else {
            UIUtil.showTTDialogWithCallOption(mSignUpActivity);
        }
    }

    private void showErrorAlertOpenScanAgain(String title, String message) {
        TTCustomDialog ttCustomDialog = new TTCustomDialog(mSignUpActivity);
        ttCustomDialog.setDialogTitle(title);
        ttCustomDialog.setDialogMessage(message);
        // Try again restores the scan screen and restarts from the front capture, so both scans
        // are repeated; closing with the cross only restores the scan screen.
        ttCustomDialog.setSingleButton(getString(R.string.try_again), new TTCustomDialog.SingleButtonClickListener() {
            @Override
            public void singleButtonClicked() {
                showScanViews();
                try {
                    GATracker.getInstance().trackScreen("Scan Front");
                    startMiSnapWorkflow("DRIVER_LICENSE");
                } catch (Exception e) {/* nothing to do*/}
            }
        });
        ttCustomDialog.setCrossImageListener(new TTCustomDialog.DialogCrossImageListener() {
            @Override
            public void crossImageClicked() {
                showScanViews();
            }
        });
        ttCustomDialog.show();
    }

    private void showErrorAlertNavigateToManualSignUp(String title, String message) {
        // Continue leaves the scan step for the host's manual sign-up flow; this dialog offers no
        // rescan.
        TTCustomDialog.SingleButtonClickListener buttonClickListener = new TTCustomDialog.SingleButtonClickListener() {
            @Override
            public void singleButtonClicked() {
                mSignUpActivity.navigateSignUpFlow();
            }
        };
        UIUtil.showTTSingleButtonDialogWithTitleAndMessage(mSignUpActivity, title, message, buttonClickListener, getString(R.string.txt_btn_continue));
    }

    private void saveKIQModel(DLScanVerificationResponse kiqModel) {
        this.kiqModel = kiqModel;
    }

    private void showLockedDialog() {
        TTCustomDialog ttCustomDialog = new TTCustomDialog(mSignUpActivity);
        // With the cross hidden, the user must choose either Continue, which goes to manual
        // sign-up, or Go back, which stays on the restored scan screen.
        ttCustomDialog.hideCrossImage();
        ttCustomDialog.setDialogTitle(mSignUpActivity.getString(R.string.err_title_max_attempt));
        // Reads the static message stored when the lock was set, so the same text appears again
        // after later taps.
        ttCustomDialog.setDialogMessage(AppConstants.scanDlLockedMessage);
        ttCustomDialog.setRightButton(mSignUpActivity.getString(R.string.txt_btn_continue), new TTCustomDialog.RightButtonClickListener() {
            @Override
            public void rightButtonClicked() {
                showScanViews();
                mSignUpActivity.navigateSignUpFlow();
            }
        });
        ttCustomDialog.setLeftButton(mSignUpActivity.getString(R.string.go_back), new TTCustomDialog.LeftButtonClickListener() {
            @Override
            public void leftButtonClicked() {
                showScanViews();
            }
        });
        ttCustomDialog.show();
    }

    private void showDoNotRentDialog() {
        TTCustomDialog ttCustomDialog = new TTCustomDialog(mSignUpActivity);
        ttCustomDialog.setDialogTitle(getString(R.string.do_not_rent_title));
        // No cross and a single OK button, which finishes the host, so the user cannot dismiss
        // this dialog and stay in the flow.
        ttCustomDialog.hideCrossImage();
        ttCustomDialog.setDialogMessage(AppConstants.doNotRentMessage);
        ttCustomDialog.setSingleButton(mSignUpActivity.getString(R.string.txt_btn_ok), new TTCustomDialog.SingleButtonClickListener() {
            @Override
            public void singleButtonClicked() {
                showScanViews();
                mSignUpActivity.finish();
            }
        });
        ttCustomDialog.show();
    }

    private int getFragmentLayout() {
        return R.layout.fragment_scan_skip;
    }

    /*
        Scan and Not Now button callbacks
    */

    @Override
    public void onPrimaryButtonClick() {
        // Checks the static do-not-rent flag first, then the lock, so a blocked user gets the
        // matching dialog again without the scanner opening. Only when neither flag is set is the
        // click logged and the front capture started.
        if(AppConstants.doNotRent) {
            showDoNotRentDialog();
            return;
        }

        if(AppConstants.isScanDlLocked) {
            showErrorAlertNavigateToManualSignUp(mSignUpActivity.getString(R.string.err_title_max_attempt), AppConstants.scanDlLockedMessage);
            return;
        }

        SparseArray<String> gaAttributes = new SparseArray<>();
        // Uses the same authenticated-but-not-preferred test as the screen title to pick the value
        // for attribute 121.
        if (AppUtil.isUserAuthOrRecognized() && !AppUtil.isPreferredUser(mSignUpActivity))
            gaAttributes.put(121, "My Avis");
        else
            gaAttributes.put(121, "None");
        GATracker.getInstance().trackEvent(SignUpActivity.getTTGACategory(), "Click", "Scan Your License", gaAttributes);
        try {
            GATracker.getInstance().trackScreen("Scan Front");
            // Starts the first of the two captures; its result arrives in onActivityResult with
            // request code 3.
            startMiSnapWorkflow("DRIVER_LICENSE");
        } catch (Exception e) {/* nothing to do*/}
    }

    @Override
    public void onSecondaryButtonClick() {
        // Not now skips scanning and goes to the host's manual sign-up flow.
        GATracker.trustedTravelerGATracking(SignUpActivity.getTTGACategory(), "Click", "Not Now"); // Click / Not Now
        mSignUpActivity.navigateSignUpFlow();
    }

    private void closeScanSkipDLFragment() {
        // The label combines the screen name chosen in onCreate, for example "Verify Identity -
        // Quit".
        GATracker.trustedTravelerGATracking("Enrollment Sign Up", "Click", gaScreenName + " - Quit");
        mSignUpActivity.finish();
    }

    /**
     * Copies the scanned license and personal details into the in-memory profile and the stored
     * customer, rebuilds enhanced address data when needed, and then hands the response to the
     * host's navigateTTAfterKIQ. Navigation still happens when the in-memory customer is null;
     * only the profile merge is skipped.
     */
    private void navigateToPassiveMode(DLScanVerificationResponse dlScanVerificationResponse) {

        if(dlScanVerificationResponse.getCustomer() != null) {

            AppUtil.setTrustedUser(dlScanVerificationResponse.isTrustedUser());

            Customer customer = CustomerProfileData.getInstance().getCustomer();
            DriversLicense driversLicense = dlScanVerificationResponse.getCustomer().getDriversLicense();
            PersonalDetails personalDetails = dlScanVerificationResponse.getCustomer().getPersonalDetails();

            EnhancedElements enhancedElements = null;
            if(customer != null) {
                customer.setDriversLicense(driversLicense);
                customer.setPersonalDetails(personalDetails);

                // Builds the full name only when it is missing and both parts exist; for example,
                // first "A" and last "B" give "A B".
                if(personalDetails.getFullName() == null && personalDetails.getFirstName() != null && personalDetails.getLastName() != null) {
                    personalDetails.setFullName(personalDetails.getFirstName() + " " + personalDetails.getLastName());
                }

                // Enhanced elements are changed only for authenticated or recognized users when
                // the enhanced profile is shown; otherwise enhancedElements stays null, and the
                // stored customer's enhanced data is left alone below.
                if(AppUtil.isUserAuthOrRecognized() && AppUtil.showEnhancedProfile()) {
                    if(dlScanVerificationResponse.getCustomer().getEnhancedElements() != null) {
                        // Enhanced elements returned by the server replace the local ones as a
                        // whole.
                        enhancedElements = dlScanVerificationResponse.getCustomer().getEnhancedElements();
                        customer.setEnhancedElements(enhancedElements);
                    } else {
                        // Otherwise the local enhanced elements are kept and only their address
                        // list is rebuilt from the first scanned address.
                        enhancedElements = customer.getEnhancedElements();

                        List<AddressEP> addressList = new ArrayList<>();
                        if(enhancedElements != null && enhancedElements.getAddress().size() > 0) {
                            // Keeps every existing address in order and overwrites the fields of
                            // primary ones with the first scanned address. For example, local
                            // [home (primary), work] with scanned [X] becomes [home holding X's
                            // fields, work].
                            for (AddressEP address : enhancedElements.getAddress()) {
                                if(address.isPrimary() && personalDetails.getAddress().size() > 0) {
                                    address.setAddressLine1(personalDetails.getAddress().get(0).getAddressLine1());
                                    address.setAddressLine2(personalDetails.getAddress().get(0).getAddressLine2());
                                    address.setAddressLine3(personalDetails.getAddress().get(0).getAddressLine3());
                                    address.setCity(personalDetails.getAddress().get(0).getCity());
                                    address.setCountryCode(personalDetails.getAddress().get(0).getCountryCode());
                                    address.setLatitude(personalDetails.getAddress().get(0).getLatitude());
                                    address.setLongitude(personalDetails.getAddress().get(0).getLongitude());
                                    address.setPostalCode(personalDetails.getAddress().get(0).getPostalCode());
                                    address.setStateCode(personalDetails.getAddress().get(0).getStateCode());
                                }
                                addressList.add(address);
                            }
                        } else if(personalDetails.getAddress().size() > 0) {
                            AddressEP primaryAddress = new AddressEP();
                            primaryAddress.setPrimary(true);
                            primaryAddress.setAddressLine1(personalDetails.getAddress().get(0).getAddressLine1());
                            primaryAddress.setAddressLine2(personalDetails.getAddress().get(0).getAddressLine2());
                            primaryAddress.setAddressLine3(personalDetails.getAddress().get(0).getAddressLine3());
                            primaryAddress.setCity(personalDetails.getAddress().get(0).getCity());
                            primaryAddress.setCountryCode(personalDetails.getAddress().get(0).getCountryCode());
                            primaryAddress.setLatitude(personalDetails.getAddress().get(0).getLatitude());
                            primaryAddress.setLongitude(personalDetails.getAddress().get(0).getLongitude());
                            primaryAddress.setPostalCode(personalDetails.getAddress().get(0).getPostalCode());
                            primaryAddress.setStateCode(personalDetails.getAddress().get(0).getStateCode());
                            addressList.add(primaryAddress);
                        }

                        // Creates the container when the customer had no enhanced elements, so the
                        // rebuilt list can still be attached.
                        if(enhancedElements == null) {
                            enhancedElements = new EnhancedElements();
                        }
                        enhancedElements.setAddress(addressList);
                    }
                    customer.setEnhancedElements(enhancedElements);
                }
                CustomerProfileData.getInstance().setCustomer(customer);
            }

            // The stored customer is updated separately from the in-memory profile, and enhanced
            // data is written only when the branch above produced it.
            Customer dbCustomer = DBManager.getCustomer();
            if (dbCustomer != null) {
                dbCustomer.setDriversLicense(driversLicense);
                dbCustomer.setPersonalDetails(personalDetails);
                if (enhancedElements != null)
                    dbCustomer.setEnhancedElements(enhancedElements);

                DBUser dbUser = new DBUser(mSignUpActivity);
                // When the write completes, the DBManager singleton is rebuilt around the updated
                // customer, so later reads see the new license and details.
                dbUser.updateData(dbCustomer, new DBUser.DBListener() {
                    @Override
                    public void onComplete() {
                        DBManager.clearInstance();
                        DBManager.setCustomer(dbCustomer);
                        DBManager.getInstance(mSignUpActivity);
                    }
                });
            }
            // Navigation runs right away and does not wait for the database write callback.
            mSignUpActivity.navigateTTAfterKIQ(dlScanVerificationResponse);
        }
    }

    // Shows the captured license, then starts the verification request once the zoom animation ends
    private void startScanSuccessAnimation() {

        // Hides the scan screen behind the overlay with the captured front, tick and captured
        // label. After 1500 ms the tick and label fade out while the tick background zooms. When
        // the zoom ends, the request starts and the verifying state shows if the network is
        // available; otherwise the scan screen returns with an alert.
        GATracker.getInstance().trackScreen("Verify DL Identity");
        hideScanViewsStartZoomAnimation();
        mTickImage.setVisibility(View.VISIBLE);
        // This check runs before the next lines hide both labels, so the captured label is shown
        // only when neither verifying nor success was already visible.
        if (mVerifyingTextView.getVisibility() != View.VISIBLE && mSuccessTextView.getVisibility() != View.VISIBLE)
            mCapturedTextView.setVisibility(View.VISIBLE);
        mTickImageBackground.setVisibility(View.VISIBLE);
        mProgressLineWidthReduceView.setVisibility(View.VISIBLE);
        mVerifyingTextView.setVisibility(View.GONE);
        mSuccessTextView.setVisibility(View.GONE);
        mTickImageBackground.clearAnimation();
        // A fresh instance with its own listener. Because showScanViews clears this listener,
        // backing out before the zoom ends means no request is sent when the delayed zoom
        // finishes.
        mAnimZoomIn = AnimationUtils.loadAnimation(mSignUpActivity, R.anim.zoom_in);
        mAnimZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //animation completed
                if (mSignUpActivity.isNetworkAvailable()) {
                    startDLScanVerificationService();
                    showVerifying();
                } else {
                    showScanViews();
                    mSignUpActivity.showAlertDialog(1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The delay keeps the captured image on screen before the fade and zoom. The runnable
        // reads the animation fields when it runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTickImage.startAnimation(mAnimFadeOut);
                mCapturedTextView.startAnimation(mAnimFadeOut);
                mTickImageBackground.startAnimation(mAnimZoomIn);
            }
        }, 1500);
    }

    /**
     * Sets full-screen mode and hides the host's toolbar and progress bar; showScanViews and
     * onPause undo these. The front image is shown only if front bytes were captured, and
     * decodeByteArray returns null when the bytes are not a decodable image.
     */
    private void hideScanViewsStartZoomAnimation() {
        scrollView.setVisibility(View.GONE);
        mCompoundButtonView.setVisibility(View.GONE);
        mSignUpActivity.hideProgressBar();
        mSignUpActivity.hideToolbar();
        mSignUpActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mZoomAnimationBaseLayout.setVisibility(View.VISIBLE);
        mZoomAnimationBaseLayout.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.color_warm_gray));
        if (mFrontImageByteArray != null) {
            Bitmap image = BitmapFactory.decodeByteArray(mFrontImageByteArray, 0, mFrontImageByteArray.length);
            mDrivingLicenseImageView.setVisibility(View.VISIBLE);
            mDrivingLicenseImageView.setImageBitmap(image);
        }
    }

    /**
     * Replaces the license image with the spinner and loading image on a new background, fading in
     * the image and the verifying label. The overlay stays up until showSuccessViews or
     * showScanViews.
     */
    private void showVerifying() {
        mDrivingLicenseImageView.setVisibility(View.GONE);
        mZoomAnimationBaseLayout.setVisibility(View.VISIBLE);
        mZoomAnimationBaseLayout.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.animation_background));
        mCircleProgress.setVisibility(View.VISIBLE);
        mTickImage.setVisibility(View.VISIBLE);
        mCapturedTextView.clearAnimation();
        mCapturedTextView.setVisibility(View.GONE);
        mVerifyingTextView.setVisibility(View.VISIBLE);
        mProgressLineWidthReduceView.setVisibility(View.VISIBLE);
        mTickImage.setImageResource(R.drawable.license_loading_image);
        mTickImage.startAnimation(mAnimFadeIn);
        mVerifyingTextView.startAnimation(mAnimFadeIn);
    }

    /**
     * Hides the spinner and tick background and swaps in the success tick, green line and success
     * label. The scan screen stays hidden during the two-second delay before KIQ opens.
     */
    private void showSuccessViews() {
        mDrivingLicenseImageView.setVisibility(View.GONE);
        mCircleProgress.setVisibility(View.GONE);
        mTickImageBackground.setVisibility(View.GONE);
        mTickImage.clearAnimation();
        mTickImageBackground.clearAnimation();
        mZoomAnimationBaseLayout.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.color_white));
        mTickImage.setImageResource(R.drawable.tick_image_success);
        mVerifyingTextView.setVisibility(View.GONE);
        mCapturedTextView.setVisibility(View.GONE);
        mSuccessTextView.setVisibility(View.VISIBLE);
        mProgressLineWidthReduceView.setBackgroundResource(R.drawable.circle_green_line);
    }

    /**
     * Returns the screen to its scan state from any overlay stage: it clears the zoom listener and
     * running animations, hides every overlay view, and restores the scroll view, buttons,
     * toolbar, progress bar and non-full-screen window. Every failure, cancel and back path ends
     * here.
     */
    private void showScanViews() {
        // Removing the listener keeps a zoom animation that is still running from starting a
        // verification after the user has left the overlay.
        mAnimZoomIn.setAnimationListener(null);
        mTickImage.clearAnimation();
        mCapturedTextView.clearAnimation();
        mTickImageBackground.clearAnimation();
        mVerifyingTextView.clearAnimation();
        mZoomAnimationBaseLayout.setVisibility(View.GONE);
        mDrivingLicenseImageView.setVisibility(View.GONE);
        mTickImageBackground.setVisibility(View.GONE);
        mCircleProgress.setVisibility(View.GONE);
        mProgressLineWidthReduceView.setVisibility(View.GONE);
        mTickImage.setVisibility(View.GONE);
        mCapturedTextView.setVisibility(View.GONE);
        mVerifyingTextView.setVisibility(View.GONE);
        mSuccessTextView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        mCompoundButtonView.setVisibility(View.VISIBLE);
        mSignUpActivity.showToolbar();
        mSignUpActivity.showProgressBar();
        mSignUpActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
