/*
 * Runs the security-question step of sign-up. It shows each question set from a verification
 * response as an expandable list with one group per question, and records the option the user taps
 * as that question's answer. On completion it hides the list behind a full-screen verifying
 * overlay while a KBAPresenter submits the answers. The presenter answers through the
 * IResponseListener callbacks: a response with another question set replaces mKiqModel and
 * rebuilds the list, and a response with a customer merges its details into the cached profile and
 * the local database before the activity moves on. Rejected answers, errors and failures restore
 * the question view and report through a dialog or the activity's alert. mKiqModel must come from
 * the fragment arguments before the view is built, since the list reads it directly.
 */
package com.eldetec.avis.views.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.eldetec.avis.presenter.KBAPresenter;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.adapters.KiqExpandableListAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.models.requests.CreditHeaderCheckKBARequest;
import com.eldetec.main.models.requests.CreditHeaderCheckQARequest;
import com.eldetec.main.models.requests.KBARequest;
import com.eldetec.main.models.responses.CreditHeaderQAOptionList;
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
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.TTCustomDialog;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class KIQFragment extends Fragment implements IResponseListener, SignUpActivity.OnBackPressedListener {
	/**
	 * Bundle key under which the caller passes the DLScanVerificationResponse holding the first
	 * question set.
	 */
	private static final String VERIFIED_RESPONSE_MODEL = "verifiedServerResponse";
	private KBAPresenter kbaPresenter;
	private View mLineView;
	private TextView mKiqTitleTextView;
	private ExpandableListView mKiqExpandableList;
	private SignUpActivity mSignUpActivity;
	/**
	 * Index of the group that is open now; the expand listener uses it to keep only one question
	 * open at a time.
	 */
	private int mLastExpandedGroupPosition;
	/**
	 * Current verification response; its credit header KBA block holds the questions, the selected
	 * answers and the ids sent back on submission.
	 */
	private DLScanVerificationResponse mKiqModel;
	private RelativeLayout mZoomAnimationBaseLayout;
	private ImageView mDrivingLicenseImageView;
	private ProgressBar mCircleProgress;
	private View mProgressLineWidthReduceView;
	private View mTickImageBackground;
	private ImageView mTickImage;
	private TextView mCapturedTextView, mVerifyingTextView, mSuccessTextView;
	private KiqExpandableListAdapter mExpandableListAdapter;
	private Animation mAnimFadeIn;
	/**
	 * Passed to the adapter when the list is built; it is 0 for the first set and, after a
	 * submission, the number of questions in the set just sent.
	 */
	private int mQuestionCount = 0;
	/**
	 * One-based number of the question set on screen, used only in analytics labels; it rises by
	 * one each time the server returns a further set.
	 */
	private int securityQuestionsLoadCount = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be SignUpActivity; every later call to the activity goes
		// through this reference.
		mSignUpActivity = (SignUpActivity) getActivity();
		setHasOptionsMenu(true);
		mSignUpActivity.isHomeBack(false);
		mSignUpActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mSignUpActivity.showToolbar();
		mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources()
				.getString(R.string.txt_kiq_activity_actionbar_title));

		Bundle data = getArguments();
		if (data != null) {
			// Arguments must carry this key, because initializeExpandableList dereferences
			// mKiqModel when the view is created.
			mKiqModel = data.getParcelable(VERIFIED_RESPONSE_MODEL);
		}
		GATracker.getInstance().trackScreen("Security Questions - KIQ " + securityQuestionsLoadCount);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mSignUpActivity != null) {
			// Registers this fragment so the activity's back handling calls onBackPressed below,
			// which opens the activity's close-flow dialog.
			mSignUpActivity.setOnBackPressedListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A presenter exists only after the first submission; stopping it and restoring the
		// question view means returning to the fragment shows the questions rather than the
		// verifying overlay.
		if (kbaPresenter != null) {
			kbaPresenter.stopDLScanVerificationService();
			showQuestionsUI();
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Only the close action is offered on this screen, and it leads to the same dialog as the
		// back button.
		menu.findItem(R.id.menu_assistance).setVisible(false);
		menu.findItem(R.id.menu_close).setVisible(true);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_close:
				closeKIQFragment();
				return true;
		}
		return false;
	}

	private void closeKIQFragment() {
		// The label names the current screen with its set number, e.g. "Security Questions - KIQ
		// 2" on the second set.
		mSignUpActivity.closeTTSignUpFlowDialog("Security Questions - KIQ " + securityQuestionsLoadCount);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(getFragmentLayout(), container, false);
		mLineView = view.findViewById(R.id.kiq_horizontal_line);
		mKiqTitleTextView = view.findViewById(R.id.tv_kiq_title);
		mKiqExpandableList = view.findViewById(R.id.kiq_expandable_list_view);
		// Safe to call before the overlay views are looked up, since it touches only the list, the
		// adapter and mKiqModel.
		initializeExpandableList();
		mZoomAnimationBaseLayout = view.findViewById(R.id.zoom_animation_base_layout);
		mDrivingLicenseImageView = view.findViewById(R.id.zoom_animation_driving_license_image_view);
		mTickImageBackground = view.findViewById(R.id.tick_image_background);
		mCircleProgress = view.findViewById(R.id.scan_skip_circle_progressbar);
		// Tints the indeterminate spinner white so it shows on the overlay's background.
		mCircleProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		mProgressLineWidthReduceView = view.findViewById(R.id.progress_width_hide_view);
		mTickImage = view.findViewById(R.id.tick_image);
		mCapturedTextView = view .findViewById(R.id.captured_text_view);
		mVerifyingTextView = view.findViewById(R.id.verifying_text_view);
		mSuccessTextView = view.findViewById(R.id.success_text_view);
		// Shared fade-in that showVerifying uses for both the tick image and the verifying text.
		mAnimFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		return view;
	}

	private int getFragmentLayout() {
		return R.layout.fragment_kiq;
	}

	private void initializeExpandableList() {
		// Accordion behaviour: opening a question closes the previous one. With group 0 open,
		// expanding group 2 collapses 0 and records 2; expanding the already recorded group
		// collapses nothing.
		mKiqExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(final int groupPosition) {
				if (groupPosition != mLastExpandedGroupPosition) {
					mKiqExpandableList.collapseGroup(mLastExpandedGroupPosition);
				}
				mLastExpandedGroupPosition = groupPosition;
			}
		});

		mKiqExpandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(final int groupPosition) {
				// Collapsing clears the adapter's expanded marker and rebinds it to the current
				// question set so the closed group redraws. This also runs for the collapse
				// triggered by the expand listener.
				mExpandableListAdapter.lastExpandedGroupPosition = -1;
				mExpandableListAdapter.setCreditHeader(mKiqModel.getCreditHeaderCheckKBA());
				mExpandableListAdapter.notifyDataSetChanged();
			}
		});

		mKiqExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
										final int childPosition, final long id) {
				// Finds the tapped option by question index and option index, then stores its id
				// as that question's answer on mKiqModel itself, where startKBAService later reads
				// it. Returning false leaves the click to the list's default handling.
				final CreditHeaderQAOptionList creditHeaderQAOptionList = mKiqModel.getCreditHeaderCheckKBA()
						.getCreditHeaderCheckQA().get(groupPosition).getCreditHeaderQAOptionList().get(childPosition);
				mKiqModel.getCreditHeaderCheckKBA().getCreditHeaderCheckQA().get(groupPosition)
						.setmAnswerId(creditHeaderQAOptionList.getId());
				mExpandableListAdapter.setCreditHeader(mKiqModel.getCreditHeaderCheckKBA());
				mExpandableListAdapter.notifyDataSetChanged();
				return false;
			}
		});

	final KiqExpandableListAdapter.KiqButtonClickListener kiqButtonClickListener = new KiqExpandableListAdapter
			.KiqButtonClickListener() {
		@Override
		public void nextButtonClick(final int groupPosition) {
			// Expands the requested group only when it exists; with three questions, a request for
			// group 3 from the last question is ignored.
			if (groupPosition <= mExpandableListAdapter.getGroupCount() - 1) {
				mKiqExpandableList.expandGroup(groupPosition);
			}
		}

		@Override
		public void completeButtonClick() {
			// The overlay is shown before the request is built, so the questions are hidden while
			// the presenter runs.
			startVerificationAnimation();
			startKBAService();
		}
	};
		// Built on each call, so a new question set gets a fresh adapter; the first group is then
		// opened and recorded as the expanded one.
		mExpandableListAdapter = new KiqExpandableListAdapter(mSignUpActivity, mKiqModel.getCreditHeaderCheckKBA(),
				kiqButtonClickListener, mQuestionCount);

		mKiqExpandableList.setAdapter(mExpandableListAdapter);
		mKiqExpandableList.expandGroup(0);
		mLastExpandedGroupPosition = 0;
	}

	private void startKBAService() {
		// Without a model nothing is sent, and the verifying overlay stays shown.
		if (mKiqModel != null) {
			// Also updates mQuestionCount, which the next list rebuild passes to the adapter.
			mQuestionCount = mKiqModel.getCreditHeaderCheckKBA().getCreditHeaderCheckQA().size();
			final ArrayList<CreditHeaderCheckQARequest> creditHeaderCheckQARequestList
					= new ArrayList<CreditHeaderCheckQARequest>();
			// Adds one request entry per question, in list order, pairing the question id with the
			// option id stored by the child click listener; three questions give a three-entry
			// list.
			for (int i = 0; i < mQuestionCount; i++) {
				final CreditHeaderCheckQARequest creditHeaderCheckQARequest = new CreditHeaderCheckQARequest();
				creditHeaderCheckQARequest.setId(mKiqModel.getCreditHeaderCheckKBA().getCreditHeaderCheckQA().get(i)
						.getId());
				creditHeaderCheckQARequest.setAnswer(mKiqModel.getCreditHeaderCheckKBA().getCreditHeaderCheckQA()
						.get(i).getmAnswerId());
				creditHeaderCheckQARequestList.add(creditHeaderCheckQARequest);
			}
			final CreditHeaderCheckKBARequest creditHeaderCheckKBARequest = new CreditHeaderCheckKBARequest();
			creditHeaderCheckKBARequest.setCreditHeaderCheckQA(creditHeaderCheckQARequestList);
			// The question set and session ids are echoed from the KBA block and the tracking id
			// from the response. A separate session id from the response info goes to the
			// presenter.
			creditHeaderCheckKBARequest.setQuestionSetId(mKiqModel.getCreditHeaderCheckKBA().getQuestionSetId());
			creditHeaderCheckKBARequest.setSessionID(mKiqModel.getCreditHeaderCheckKBA().getSessionId());
			final KBARequest kbaRequest = new KBARequest();
			kbaRequest.setCreditHeaderCheckKBA(creditHeaderCheckKBARequest);
			kbaRequest.setTrackingId(mKiqModel.getTrackingId());
			final String coreServiceSessionId = mKiqModel.getDLScanVerificationResponseInfo().getSessionId();
			// A new presenter is made for each submission; keeping it in the field lets onPause
			// stop its service.
			kbaPresenter = new KBAPresenter(this, kbaRequest, coreServiceSessionId);
			kbaPresenter.startKBAService();
		}
	}

	@Override
	public void onSuccessResponse(final Object clazzObject) {
		if (clazzObject != null) {
			if (clazzObject instanceof DLScanVerificationResponse) {
				final DLScanVerificationResponse dlScanVerificationResponse = (DLScanVerificationResponse) clazzObject;
				// A further question set means more answers are needed; it is checked before the
				// customer, so it wins if a response carries both.
				if (dlScanVerificationResponse.getCreditHeaderCheckKBA() != null) {
					// Restores the list before swapping the model and rebuilding. The finished set
					// is logged under the old number before the count rises: after set 1 the
					// partial event names set 1 and the screen view names set 2.
					showQuestionsUI();
					mKiqModel = dlScanVerificationResponse;
					GATracker.trustedTravelerGATracking(SignUpActivity.getTTGACategory(), "Partial KIQ Set " + securityQuestionsLoadCount + " Verification", "Security Questions - KIQ " + securityQuestionsLoadCount + " - Partial");
					securityQuestionsLoadCount++;
					GATracker.getInstance().trackScreen("Security Questions - KIQ " + securityQuestionsLoadCount);
					initializeExpandableList();
				} else if (dlScanVerificationResponse.getCustomer() != null) {
					AppUtil.setTrustedUser(dlScanVerificationResponse.isTrustedUser());
					processCustomerDetails(dlScanVerificationResponse);
				} else {
					// With neither questions nor a customer the answers were not accepted, and the
					// dialog's button continues the sign-up flow.
					showQuestionsUI();
					showErrorAlertKIQAnsweredIncorrect(getResources()
							.getString(R.string.error_alert_kiq_answered_incorrect_description));
				}
			}
		} else {
			// A null response also leaves the question step through the continue dialog.
			showQuestionsUI();
			navigateSignUpFlow(getString(R.string.err_title_kiq), getString(R.string.err_msg_kiq));
		}
	}

	@Override
	public void onErrorResponse(final Object error) {
		showQuestionsUI();
		// Callers must pass a ResponseInfo or null; the cast throws for any other type.
		final ResponseInfo errorResponse = (ResponseInfo) error;

		if (errorResponse != null) {
			// With error details, both failure events carry the error code and message as extra
			// values; without them the events are sent with labels only.
			SparseArray<String> extraInform = new SparseArray<>();
			extraInform.put(29, "" + errorResponse.getErrorCode());
			extraInform.put(49, errorResponse.getErrorMessage());
			GATracker.getInstance().trackEvent(SignUpActivity.getTTGACategory(), "Fail KIQ Set " + securityQuestionsLoadCount + " Verification", "Security Questions - KIQ " + securityQuestionsLoadCount + " - Fail", extraInform);
			GATracker.getInstance().trackEvent(SignUpActivity.getTTGACategory(), "Fail KIQ Verification", "KIQs Completed - Fail", extraInform);
		} else {
			GATracker.getInstance().trackEvent(SignUpActivity.getTTGACategory(), "Fail KIQ Set " + securityQuestionsLoadCount + " Verification", "Security Questions - KIQ " + securityQuestionsLoadCount + " - Fail");
			GATracker.getInstance().trackEvent(SignUpActivity.getTTGACategory(), "Fail KIQ Verification", "KIQs Completed - Fail");
		}

		// The error type is matched case-insensitively. This failure continues the sign-up flow
		// with the server message, while any other error offers only an OK button that finishes
		// the activity.
		if (errorResponse != null && errorResponse.getErrorType() != null &&
				errorResponse.getErrorType().equalsIgnoreCase("TT_KIQ_FAILURE")) {
			navigateSignUpFlow(getString(R.string.err_title_credit_header), errorResponse.getErrorMessage());
		} else {
			final TTCustomDialog.SingleButtonClickListener singleButtonClickListener = new TTCustomDialog
					.SingleButtonClickListener() {
				@Override
				public void singleButtonClicked() {
					mSignUpActivity.finish();
				}
			};
			// Uses the server message when present, otherwise a fixed string resource.
			if (errorResponse != null && errorResponse.getErrorMessage() != null) {
				UIUtil.showTTDialogWithMessage(mSignUpActivity, errorResponse.getErrorMessage(),
						singleButtonClickListener, getString(R.string.txt_btn_ok));
			} else {
				UIUtil.showTTDialogWithMessage(mSignUpActivity,
						getString(R.string.msg_error_customer_call),
						singleButtonClickListener, getString(R.string.txt_btn_ok));
			}
		}
	}

	@Override
	public void onFailureResponse(final Throwable e) {
		// The questions are restored first so the alert that follows is not shown over the
		// overlay.
		showQuestionsUI();
		handleFailureResponse(e);
	}

	private void showErrorAlertKIQAnsweredIncorrect(final String message) {
		navigateSignUpFlow(getString(R.string.error_alert_kiq_answered_incorrect_title), message);
	}

	private void navigateSignUpFlow(final String title, final String message) {
		final TTCustomDialog ttCustomDialog = new TTCustomDialog(mSignUpActivity);
		ttCustomDialog.hideCrossImage();
		ttCustomDialog.setDialogTitle(title);
		ttCustomDialog.setDialogMessage(message);
		ttCustomDialog.setSingleButton(getString(R.string.txt_btn_continue), new TTCustomDialog
				.SingleButtonClickListener() {
			@Override
			public void singleButtonClicked() {
				mSignUpActivity.navigateSignUpFlow();
			}
		});
		ttCustomDialog.show();
	}

	private void handleFailureResponse(final Throwable e) {
		// Network state is checked before the exception type, so an offline timeout gets the
		// network message in the continue dialog, not the timeout alert.
		if (!mSignUpActivity.isNetworkAvailable()) {
			showErrorAlertKIQAnsweredIncorrect(getResources().getString(R.string.msg_network_issue));
		} else if (e instanceof TimeoutException) {
			mSignUpActivity.showAlertDialog(1);
		} else {
			mSignUpActivity.showAlertDialog(99999994);
		}
	}

	private void processCustomerDetails(final DLScanVerificationResponse dlScanVerificationResponse) {
		if (dlScanVerificationResponse.getCustomer() != null) {
			AppUtil.setTrustedUser(dlScanVerificationResponse.isTrustedUser());
			// Merging happens only when a profile customer is cached; otherwise only analytics and
			// navigation run.
			if (CustomerProfileData.getInstance().getCustomer() != null) {
				final Customer customer = CustomerProfileData.getInstance().getCustomer();
				final DriversLicense driversLicense = dlScanVerificationResponse.getCustomer().getDriversLicense();
				final PersonalDetails personalDetails = dlScanVerificationResponse.getCustomer().getPersonalDetails();
				EnhancedElements enhancedElements = null;
				// Builds a missing full name from first and last names, e.g. "Ann" and "Lee"
				// become "Ann Lee"; if either part is null the full name stays null.
				if (personalDetails != null && personalDetails.getFullName() == null &&
						personalDetails.getFirstName() != null && personalDetails.getLastName() != null) {
					personalDetails.setFullName(personalDetails.getFirstName() + " " +
							personalDetails.getLastName());
				}
				customer.setDriversLicense(driversLicense);
				customer.setPersonalDetails(personalDetails);
				// Enhanced elements are merged only for an authenticated or recognized user with
				// the enhanced profile enabled; otherwise enhancedElements stays null and the
				// database copy keeps its own.
				if (AppUtil.isUserAuthOrRecognized() && AppUtil.showEnhancedProfile()) {
					// Enhanced elements sent by the server replace the cached ones outright.
					if (dlScanVerificationResponse.getCustomer().getEnhancedElements() != null) {
						enhancedElements = dlScanVerificationResponse.getCustomer().getEnhancedElements();
						customer.setEnhancedElements(enhancedElements);
					} else {
						enhancedElements = customer.getEnhancedElements();
						final List<AddressEP> addressEPList = new ArrayList<>();

						// Without server elements, cached addresses are kept in order. Each
						// primary one has its fields overwritten from the first personal-details
						// address when there is one.
						if (enhancedElements != null && enhancedElements.getAddress().size() > 0) {
							for (AddressEP address : enhancedElements.getAddress()) {
								if (address.isPrimary() && personalDetails != null && personalDetails.getAddress()
										!= null && personalDetails.getAddress().size() > 0) {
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
								addressEPList.add(address);
							}
						} else if (personalDetails != null && personalDetails.getAddress() != null &&
								personalDetails.getAddress().size() > 0) {
							AddressEP addressEP = new AddressEP();
							addressEP.setPrimary(true);
							addressEP.setAddressLine1(personalDetails.getAddress().get(0).getAddressLine1());
							addressEP.setAddressLine2(personalDetails.getAddress().get(0).getAddressLine2());
							addressEP.setAddressLine3(personalDetails.getAddress().get(0).getAddressLine3());
							addressEP.setCity(personalDetails.getAddress().get(0).getCity());
							addressEP.setCountryCode(personalDetails.getAddress().get(0).getCountryCode());
							addressEP.setLatitude(personalDetails.getAddress().get(0).getLatitude());
							addressEP.setLongitude(personalDetails.getAddress().get(0).getLongitude());
							addressEP.setPostalCode(personalDetails.getAddress().get(0).getPostalCode());
							addressEP.setStateCode(personalDetails.getAddress().get(0).getStateCode());
							addressEPList.add(addressEP);
						}
						if (enhancedElements == null) {
							enhancedElements = new EnhancedElements();
						}
						enhancedElements.setAddress(addressEPList);
					}
					customer.setEnhancedElements(enhancedElements);
				}
				CustomerProfileData.getInstance().setCustomer(customer);

				// The stored database customer gets the same license, details and, if merged,
				// enhanced elements. Once the write completes, the DBManager instance is cleared
				// and reloaded with the updated customer.
				final Customer dbCustomer = DBManager.getCustomer();
				if (dbCustomer != null) {
					dbCustomer.setDriversLicense(driversLicense);
					dbCustomer.setPersonalDetails(personalDetails);
					if (enhancedElements != null) {
						dbCustomer.setEnhancedElements(enhancedElements);
					}
					final DBUser dbUser = new DBUser(mSignUpActivity);
					dbUser.updateData(dbCustomer, new DBUser.DBListener() {
						@Override
						public void onComplete() {
							DBManager.clearInstance();
							DBManager.setCustomer(dbCustomer);
							DBManager.getInstance(mSignUpActivity);
						}
					});
				}
			}

			// Success analytics and navigation run whenever the response has a customer, whether
			// or not a profile customer was cached.
			GATracker.trustedTravelerGATracking(SignUpActivity.getTTGACategory(), "Success KIQ Set " + securityQuestionsLoadCount + " Verification", "Security Questions - KIQ " + securityQuestionsLoadCount + " - Complete");

			SparseArray<String> extraInfo = new SparseArray<>();
			extraInfo.put(83, "");
			GATracker.getInstance().trackScreen("KIQs Completed");
			GATracker.getInstance().trackEvent(SignUpActivity.getTTGACategory(), "Success KIQ Verification", "KIQs Completed - Complete", extraInfo);

			mSignUpActivity.navigateTTAfterKIQ(dlScanVerificationResponse);
		}
	}

	@Override
	public void onBackPressed() {
		// Back does the same as the close menu item.
		closeKIQFragment();
	}

	private void showVerifying() {
		// Shows the overlay with spinner, loading image and verifying text; showQuestionsUI hides
		// all of these again.
		mZoomAnimationBaseLayout.setVisibility(View.VISIBLE);
		mDrivingLicenseImageView.setVisibility(View.GONE);
		mZoomAnimationBaseLayout.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color
				.animation_background));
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

	private void startVerificationAnimation() {
		// Hides the questions and goes full screen without the toolbar; showQuestionsUI reverses
		// each step.
		mLineView.setVisibility(View.GONE);
		mKiqTitleTextView.setVisibility(View.GONE);
		mKiqExpandableList.setVisibility(View.GONE);
		mSignUpActivity.hideToolbar();
		mSignUpActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		showVerifying();
	}

	private void showQuestionsUI() {
		// Resets the screen to the question list from any overlay state and can be called
		// repeatedly, as the callbacks do. Animations are cleared before hiding so running fades
		// stop.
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
		mSignUpActivity.showToolbar();
		mSignUpActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mLineView.setVisibility(View.VISIBLE);
		mKiqTitleTextView.setVisibility(View.VISIBLE);
		mKiqExpandableList.setVisibility(View.VISIBLE);
	}
}
