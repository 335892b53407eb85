/*
 * Drives the rewards screen: on creation it reads membership, loyalty and frequent-traveler data
 * from the local database, binds the layout's views, and shows one of three panels (loyalty opted
 * in, travel partner enrolled, or opted out). Taps are routed through one click handler that
 * either asks the view to navigate, opens a tier-benefits dialog, or starts a network request. The
 * opt-out panel's two checkboxes are kept mutually exclusive and decide which section and which
 * start-earning button are visible. Loyalty opt-in is sent as a profile update; its response
 * updates the in-memory profile and the database, re-renders the panels and shows a confirmation
 * dialog. A points-summary request's response opens the points summary screen.
 */
package com.eldetec.avis.presenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.PointsSummaryActivity;
import com.eldetec.avis.views.fragments.RewardsFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.LoyaltyActivityResponse;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.LoyaltyActivityService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomLoyaltyDialog;
import com.eldetec.main.views.interfaces.IRewardsView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PartnerData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.RoundProgressBar;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Presenter for the rewards fragment, acting as its click, compound-button and request listener.
 */
public class RewardsPresenter extends BaseFragmentPresenter implements
        CompoundButtonView.ICompoundButtonListener, View.OnClickListener,
        IRequestListener {

    private CustomButton mBtnStartEarning;
    private TextView mTvTotalPoints;
    private TextView mTvTotalRentals;
    /**
     * Shows how many rentals remain to the next tier; its text is set by setRentalNeededText and
     * may be overwritten by setMembershipTier for the two top tiers.
     */
    private TextViewWithInfoIcon mTvRentalsNeeded;
    private TextViewWithInfoIcon mTvTitleRewards, mTvPrefRewardDiscountTitle;
    /**
     * Opt-out checkboxes; their change listeners are attached only in setViewOptedOut, so before
     * that path runs, checking them has no side effects on section visibility.
     */
    private CheckBox mCbPreferredPointsSelection, mCbTravelMilesSelection;
    private TextViewWithInfoIcon mTvTravelRewardsTitle;
    private TextView mTvPreferredPointsContent;
    private View mViewPreferredPointsOptIn;
    private View mViewTravelMilesOptIn, mViewOptOut;
    /**
     * Loyalty data read from the database in onCreate and replaced by the server's copy after a
     * successful opt-in; null means no loyalty data is known.
     */
    private LoyaltyDetails mLoyaltyDetails;
    /**
     * Frequent-traveler enrollment from the database; consulted only when the user is not opted
     * into loyalty.
     */
    private FrequentTravelerProgram mFTP;
    private ImageView mIvTravelMilesRewardsIcon, mIvPreferredPointsRewardsIcon, mAddHotelPartnerIcon;
    private HomeActivity mHomeActivity;
    /**
     * Membership tier and id, read once in onCreate; feeds the tier labels and the benefits
     * dialog.
     */
    private MembershipDetails membershipDetails;
    private LinearLayout mLlPreferredPointsSection, mLlTravelMilesSection;
    private TextView mTvAvisAccountTypeOptOut;
    private TextView mTvAvisAccountTypeFtp;
    private TextView mPartnerTypeTitle, mPartnerName;
    private TextView mMembershipNumber;
    private TextView mMembershipTier;
    private TextView mMembershipTierOptOut;
    private TextView mMembershipTierFtp;
    private TextView mAddHotelPartnerTitle;
    private TextView mTravelEditMsg, mTravelOptionSubHeading;
    private RoundProgressBar mRoundProgressBar;
    /**
     * Card holding points and rentals; shown only when total points are known.
     */
    private CardView mCvRewardsPart1;
    /**
     * Same view object given to the base presenter, kept here to call rewards-specific navigation
     * and progress methods.
     */
    private IRewardsView mRewardsView;


    public RewardsPresenter(IRewardsView rewardsView) {
        super(rewardsView);
        this.mRewardsView = rewardsView;
    }

    /**
     * Called when the presenter is being created.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle intent,
                         View rootLayout) {
        // The base presenter is set up before anything else, so that findView and startRequest
        // work in the steps below.
        super.onCreate(activity, intent, rootLayout);

        GATracker.getInstance().trackScreen("Rewards");

        // The cast means this presenter only works when hosted by HomeActivity.
        mHomeActivity = (HomeActivity) activity;

        mHomeActivity.setFragmentName(RewardsFragment.class.getSimpleName());

        // The opt-out dialog clears this flag itself (see showLoyaltyDialog), so it appears once
        // per time the flag is set.
        if (BoolUtils.isOptOutRewards()) {
            showLoyaltyDialog(mHomeActivity.getResources().getString(R.string.txt_opt_out_msg), false);
        }

        // Data is loaded before initView because initView already reads mLoyaltyDetails to decide
        // the points card's visibility.
        membershipDetails = DBManager.getInstance(mHomeActivity).getMembershipDetails();
        mLoyaltyDetails = DBManager.getInstance(activity).getLoyaltyDetails();
        mFTP = DBManager.getInstance(activity).getFrequentTravelProgram();

        initView(rootLayout);

        // Runs after initView, since every panel method writes to the bound views.
        setRewardsView();
    }

    /**
     * Verifies whether user has Opted in/out of loyalty and Ftp and sets rewards screen
     */
    private void setRewardsView() {
        // Loyalty opt-in takes precedence over partner enrollment; e.g. a user opted into loyalty
        // and also enrolled with an airline sees only the loyalty panel. The opt-out panel covers
        // null data, false opt-in, and a null or false enrollment flag.
        if (mLoyaltyDetails != null && mLoyaltyDetails.getOptedIntoLoyalty()) {
            setViewForOptedIn();
        } else if (mFTP != null && mFTP.getFTPEnrolled() != null && Boolean.TRUE.equals(mFTP.getFTPEnrolled())) {
            setTravelPartnerOptInView();
        } else {
            setViewOptedOut();
        }
    }

    /**
     * Init the views from the Layout to class level variables.
     */
    private void initView(View rootLayout) {
        // The save button gets its click listener only in setViewOptedOut, the one panel where it
        // is used.
        mBtnStartEarning = (CustomButton) findView(rootLayout, R.id.btn_save);
        mRoundProgressBar = (RoundProgressBar) findView(rootLayout, R.id.roundProgressBar_rewards);
        mTvTotalPoints = findView(rootLayout, R.id.tv_total_rewards);
        mTvTotalRentals = findView(rootLayout, R.id.tv_total_rentals);
        mTvRentalsNeeded = findView(rootLayout, R.id.tv_rentals_needed);
        mTvTitleRewards = findView(rootLayout, R.id.title_rewards);
        mViewPreferredPointsOptIn = findView(rootLayout, R.id.view_preferred_points_opt_in);
        mViewTravelMilesOptIn = findView(rootLayout, R.id.view_travel_miles_opt_in);
        mViewOptOut = findView(rootLayout, R.id.view_opt_out);

        // Kept in a field as well, because setViewForOptedIn may show it again after a later
        // opt-in.
        CardView cvRewardsPart1 = findView(rootLayout, R.id.cv_rewards_part_1);
        mCvRewardsPart1 = cvRewardsPart1;
        CustomTextView tvEdit = findView(rootLayout, R.id.tv_edit);
        // One edit icon is drawn to the left of both edit links, the general one and the travel
        // partner one.
        Drawable drawableTop = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_edit_red);
        tvEdit.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
        tvEdit.setOnClickListener(this);

        CustomTextView tvViewBenefits = findView(rootLayout, R.id.tv_view_benefits);
        tvViewBenefits.setOnClickListener(this);
        CustomTextView tvViewPointsSummary = findView(rootLayout, R.id.tv_view_points_summary);
        tvViewPointsSummary.setOnClickListener(this);

        mMembershipTier = findView(rootLayout, R.id.txt_avis_preferred);

        // Initial visibility of the points card: visible only when total points exist.
        if (mLoyaltyDetails != null && mLoyaltyDetails.getTotalPoints() != null) {
            cvRewardsPart1.setVisibility(View.VISIBLE);
        } else {
            cvRewardsPart1.setVisibility(View.GONE);
        }

        mPartnerTypeTitle = findView(rootLayout, R.id.tv_partner_title);

        mPartnerName = findView(rootLayout, R.id.tv_partner_name);
        mMembershipNumber = findView(rootLayout, R.id.tv_membership_number);

        View viewTravelMilesEditSelection = findView(rootLayout, R.id.view_travel_miles_edit_selection);
        CardView cvPartnerOptedIn = findView(rootLayout, R.id.cv_partner_opted_in);

        // This edit link is looked up inside the travel partner edit area, so its click reaches
        // the same tv_edit case in onClick as the general edit link.
        CustomTextView tvEditTravelPartner = findView(viewTravelMilesEditSelection, R.id.tv_edit);

        // These four views are looked up inside the travel-miles panel, so they are written only
        // for the partner-enrolled layout.
        mMembershipTierFtp = findView(mViewTravelMilesOptIn, R.id.tv_membership_tier);
        mTravelEditMsg = findView(mViewTravelMilesOptIn, R.id.tv_rewards_msg);
        mTravelOptionSubHeading = findView(mViewTravelMilesOptIn, R.id.tv_opt_in_subhead);
        mTvAvisAccountTypeFtp = findView(mViewTravelMilesOptIn, R.id.tv_preferred_type);


        tvEditTravelPartner.setOnClickListener(this);
        tvEditTravelPartner.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
        cvPartnerOptedIn.setOnClickListener(this);
        mLlTravelMilesSection = findView(rootLayout, R.id.ll_tavelMilesSection);
        mLlPreferredPointsSection = findView(rootLayout, R.id.ll_preferredPointsSection);
        mTvPreferredPointsContent = findView(rootLayout, R.id.id_preferred_points_content);

        View viewAirlinePartnerOptOut = findView(rootLayout, R.id.view_airline_partner);
        View viewHotelPartnerOptOut = findView(rootLayout, R.id.view_hotel_partner);
        View viewTravelMilesRewardsHeading = findView(rootLayout, R.id.view_travel_miles_rewards_heading);
        View viewPreferredPointsRewardsHeading = findView(rootLayout, R.id.view_preferred_points_rewards_heading);

        // Both headings reuse one layout, so the same ids resolve to different widgets depending
        // on the parent searched: the checkbox, icon and title under each heading.
        mCbTravelMilesSelection = findView(viewTravelMilesRewardsHeading, R.id.cb_select_preferred_points);
        mIvTravelMilesRewardsIcon = findView(viewTravelMilesRewardsHeading, R.id.iv_preferred_points_icon);
        mIvPreferredPointsRewardsIcon = findView(viewPreferredPointsRewardsHeading, R.id.iv_preferred_points_icon);
        mTvTravelRewardsTitle = findView(viewTravelMilesRewardsHeading, R.id.id_preferred_points_discounts);
        mTvPrefRewardDiscountTitle = findView(viewPreferredPointsRewardsHeading, R.id.id_preferred_points_discounts);
        mCbPreferredPointsSelection = findView(viewPreferredPointsRewardsHeading, R.id.cb_select_preferred_points);
        // Looked up from the root layout, so the first view with this id in the hierarchy is bound
        // here.
        mMembershipTierOptOut = findView(rootLayout, R.id.tv_membership_tier);
        mTvAvisAccountTypeOptOut = findView(mViewOptOut, R.id.tv_preferred_type);
        TextView tvPrivacyPolicy = findView(rootLayout, R.id.id_terms_and_condition);
        mAddHotelPartnerTitle = viewHotelPartnerOptOut.findViewById(R.id.id_travel_partner_miles_txt);
        mAddHotelPartnerIcon = viewHotelPartnerOptOut.findViewById(R.id.iv_travel_partner_miles_icon);

        viewPreferredPointsRewardsHeading.setOnClickListener(this);
        viewTravelMilesRewardsHeading.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        viewAirlinePartnerOptOut.setOnClickListener(this);
        viewHotelPartnerOptOut.setOnClickListener(this);


        // Builds the heading as the program title, a space and an inline image tag; the info-icon
        // listener below reacts to taps on that image and asks the view to load points redemption.
        String textValue=mHomeActivity.getResources().getString(R.string.txt_rewards_program).concat(mHomeActivity.getString(R.string.txt_single_space)).concat("[img src=ic_info/]");
        mTvTitleRewards.setText(textValue,R.style.HeadingLarge_Gray);
        mTvTitleRewards.setonInfoIconClickListener((imageView, inlineImageInfo, width, height) -> mRewardsView.loadPointsRedemption());

    }

    /**
     * Passes the loyalty terms address under the key "url" for the view to open in a web view.
     */
    private void openTermsAndConditions() {
        Bundle bundle = new Bundle();
        bundle.putString("url", UIUtil.getLoyaltyTermsURL());
        mRewardsView.loadWebView(bundle);
    }

    /**
     * Shows the travel partner has opted in.
     */
    private void setTravelPartnerOptInView() {
        // Only the travel-miles panel stays visible; the other two panels are hidden.
        mViewPreferredPointsOptIn.setVisibility(View.GONE);
        mViewTravelMilesOptIn.setVisibility(View.VISIBLE);
        mViewOptOut.setVisibility(View.GONE);
        mTravelEditMsg.setText(mHomeActivity.getResources().getString(R.string.txt_avis_rewards_program_msg));


        // Resolves the partner from its code; when no match is found, the number, name and
        // subheading keep their layout text, but the tier labels are still set below.
        PartnerData partnerData = AppUtil.getPartnerData(mFTP.getPartnerCode());
        if (partnerData != null) {

            // Type "H" (any case) marks a hotel partner and sets the hotel title; any other type
            // sets the airline flag and leaves the title at its layout text, which onClick later
            // compares with the airline string.
            if (partnerData.getPartnerType().equalsIgnoreCase("H")) {
                BoolUtils.setIsOptedFtpIsHotel(true);
                mPartnerTypeTitle.setText(mHomeActivity.getResources().getString(R.string.txt_hotel_partner));
            } else {
                BoolUtils.setIsOptedFtpIsAirline(true);
            }
            mMembershipNumber.setText(mFTP.getMembershipNumber());
            mPartnerName.setText(partnerData.getPartnerName());
            // Subheading is the resource text followed by the partner name and a period.
            mTravelOptionSubHeading.setText(mHomeActivity.getResources().getString(R.string.txt_travel_partner_opt_in_sub_heading).
                    concat(partnerData.getPartnerName()).concat("."));
        }

        setMembershipTier();
    }

    /**
     * Sets the view when user has already opted in rewards program.
     */
    private void setViewForOptedIn() {

        // Only the loyalty panel stays visible in this state.
        mViewPreferredPointsOptIn.setVisibility(View.VISIBLE);
        mViewTravelMilesOptIn.setVisibility(View.GONE);
        mViewOptOut.setVisibility(View.GONE);

        mRoundProgressBar.setBitmap(UIUtil.getBitmapFromDrawable(mHomeActivity, R.drawable.ic_icon_key));

        if (mLoyaltyDetails != null && mLoyaltyDetails.getTotalPoints() != null) {
            mCvRewardsPart1.setVisibility(View.VISIBLE);
            // Formats points with the device locale plus the points-available label; e.g. 12345 in
            // a US locale gives "12,345 " followed by that label.
            mTvTotalPoints.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(mLoyaltyDetails.getTotalPoints()).
                    concat(" " + mHomeActivity.getResources().getString(R.string.txt_points_available)));

        }


        if (mLoyaltyDetails != null && mLoyaltyDetails.getMembershipTierDetails() != null) {
            // Shows progress within the tier as spent over total; e.g. 3 spent of 5 gives "3/5"
            // followed by the rentals label.
            String totalRentals = mLoyaltyDetails.getMembershipTierDetails().getRentalsSpentInCurrentTier()
                    + "/" + mLoyaltyDetails.getMembershipTierDetails().getTotalRentalsInCurrentTier();

            // Append "rentals".
            String totalRentalsWithString = totalRentals.
                    concat(" " + mHomeActivity.getResources().getString(R.string.txt_rentals));
            mTvTotalRentals.setText(totalRentalsWithString);

            // The rentals-needed line is shown only when the server gives a non-empty required
            // count.
            if (!TextUtils.isEmpty(mLoyaltyDetails.getMembershipTierDetails().getRentalsRequiredForNextTier())){
                String rentalsRequired = mLoyaltyDetails.getMembershipTierDetails().getRentalsRequiredForNextTier();
                mTvRentalsNeeded.setVisibility(View.VISIBLE);
                setRentalNeededText(rentalsRequired);
            }

            // Progress is left unchanged when no percent is given.
            if (mLoyaltyDetails.getMembershipTierDetails().getCurrentTierProgressPercent() != null) {
                mRoundProgressBar.setProgressValue(
                        mLoyaltyDetails.getMembershipTierDetails().getCurrentTierProgressPercent());
            }

        }
        // Called last, so its top-tier text replaces whatever setRentalNeededText wrote.
        setMembershipTier();
    }

    /**
     * Chooses between the exact count and the "plus" text; rentalsRequired must parse as an
     * integer. The first branch wins for 10 to 19 rentals or a non-empty spend under 6000: "12"
     * shows "12" plus the rentals-needed label, and "25" with spend "4000" also shows the count.
     * The second branch covers 20 or more rentals or spend of at least 6000, e.g. "25" with spend
     * "7000". A count under 10 with empty spend matches neither, and the text stays as before.
     */
    private void setRentalNeededText(String rentalsRequired) {


        if ((Integer.parseInt(rentalsRequired) <= 19 && Integer.parseInt(rentalsRequired) >= 10)
                || (!TextUtils.isEmpty(mLoyaltyDetails.getMembershipTierDetails().getSpendRequiredForNextTier()) &&
                Double.parseDouble(mLoyaltyDetails.getMembershipTierDetails().getSpendRequiredForNextTier()) < 6000)) {
            // Append "rentals needed".
            String rentalsNeeded = mLoyaltyDetails.getMembershipTierDetails().getRentalsRequiredForNextTier().
                    concat(" " + mHomeActivity.getResources().getString(R.string.txt_rentals_needed));
            mTvRentalsNeeded.setText(rentalsNeeded, R.style.BodyDefault_Active);

        } else if ((Integer.parseInt(rentalsRequired) >= 20) ||
                (!TextUtils.isEmpty(mLoyaltyDetails.getMembershipTierDetails().getSpendRequiredForNextTier()) &&
                        Double.parseDouble(mLoyaltyDetails.getMembershipTierDetails().getSpendRequiredForNextTier()) >= 6000)) {

            mTvRentalsNeeded.setText(mHomeActivity.getResources().getString
                    (R.string.txt_rentals_needed_plus), R.style.BodyDefault_Active);
        }
    }


    /**
     * Sets the currently opted plan in ui
     */
    private void setMembershipTier() {
        // Tier labels are filled only when a non-empty tier exists; otherwise two of them are
        // cleared and the rest keep their text.
        if (membershipDetails != null && !TextUtils.isEmpty(membershipDetails.getMembershipTier())) {
            mMembershipTier.setText(membershipDetails.getMembershipTier());
            if (!TextUtils.isEmpty(membershipDetails.getMembershipId())) {
                // The opt-out and partner tier labels show the membership id prefixed with "#",
                // e.g. id 123 shows "#123"; they keep their text when the id is empty.
                mMembershipTierOptOut.setText(String.format("#%s", membershipDetails.getMembershipId()));
                mMembershipTierFtp.setText(String.format("#%s", membershipDetails.getMembershipId()));
            }
            mTvAvisAccountTypeFtp.setText(membershipDetails.getMembershipTier());
            mTvAvisAccountTypeOptOut.setText(membershipDetails.getMembershipTier());

            // The two top tiers (matched ignoring case) get a fixed rentals-needed message instead
            // of a count.
            if (membershipDetails.getMembershipTier().equalsIgnoreCase("President's club")
                    || membershipDetails.getMembershipTier().equalsIgnoreCase("Chairman's club")) {
                mTvRentalsNeeded.setText(mHomeActivity.getResources().getString(R.string.txt_rentals_needed_president));
            }
        } else {
            mMembershipTier.setText("");
            mMembershipTierOptOut.setText("");
        }

    }

    /**
     * when user tap on the primary button.
     */
    @Override
    public void onPrimaryButtonClick() {
        // The primary button sends the same loyalty opt-in request as the save button.
        callProfileUpdateService();
    }

    @Override
    public void onSecondaryButtonClick() {
    }

    @Override
    public void onClick(View v) {
        // Routes every registered tap; views with no case here fall to the default and do nothing.
        switch (v.getId()) {
            case R.id.img_edit:
            case R.id.tv_edit:
                mRewardsView.loadEditRewards();
                break;
            case R.id.tv_view_benefits:
                // Show benefits
                if (membershipDetails != null && !TextUtils.isEmpty(membershipDetails.getMembershipTier())) {
                    // The benefits dialog opens only when a non-empty tier is known.
                    showCurrentTier(membershipDetails.getMembershipTier());
                }
                break;
            case R.id.tv_view_points_summary:
                callLoyaltyActivityService();
                break;

            case R.id.btn_save:
                callProfileUpdateService();
                break;

            case R.id.cv_partner_opted_in:
                // Tells the partner picker which list to open by comparing the shown title with
                // the airline string; a hotel title, or any other text, selects the hotel list.
                if (mPartnerTypeTitle.getText().toString().equalsIgnoreCase
                        (mHomeActivity.getResources().getString(R.string.txt_airline_partner))) {

                    BoolUtils.setIsAirlinePartnerScreenCalled(true);
                } else {
                    BoolUtils.setIsAirlinePartnerScreenCalled(false);
                }
                mRewardsView.loadSelectRewardPartner();
                break;

            case R.id.id_terms_and_condition:
                openTermsAndConditions();
                break;

            case R.id.view_airline_partner:
                // Both checkboxes are cleared before leaving for the partner picker; once
                // listeners are attached, this also hides both sections and the save button.
                mCbPreferredPointsSelection.setChecked(false);
                mCbTravelMilesSelection.setChecked(false);
                BoolUtils.setIsAirlinePartnerScreenCalled(true);
                mRewardsView.loadSelectRewardPartner();
                break;
            case R.id.view_hotel_partner:
                mCbPreferredPointsSelection.setChecked(false);
                mCbTravelMilesSelection.setChecked(false);
                BoolUtils.setIsAirlinePartnerScreenCalled(false);
                mRewardsView.loadSelectRewardPartner();
                break;


            case R.id.view_preferred_points_rewards_heading:
                // Tapping the heading toggles the checkbox: checked becomes unchecked, unchecked
                // becomes checked.
                if (mCbPreferredPointsSelection.isChecked()) {
                    mCbPreferredPointsSelection.setChecked(!mCbPreferredPointsSelection.isChecked());
                    break;
                }
                mCbPreferredPointsSelection.setChecked(true);
                break;

            case R.id.view_travel_miles_rewards_heading:
                if (mCbTravelMilesSelection.isChecked()) {
                    mCbTravelMilesSelection.setChecked(!mCbTravelMilesSelection.isChecked());
                    break;
                }
                mCbTravelMilesSelection.setChecked(true);
                break;

            default:
                break;
        }

    }

    /**
     * Sets the view if user has opted out of loyalty and Has no ftp.
     */
    private void setViewOptedOut() {

        // Fills the opt-out panel's icons and titles from resources, since both headings share one
        // layout.
        mIvTravelMilesRewardsIcon.setBackgroundResource(R.drawable.ic_travel_partner);
        mIvPreferredPointsRewardsIcon.setBackgroundResource(R.drawable.ic_points);

        mTvPrefRewardDiscountTitle.setText(mHomeActivity.getResources().getString(R.string.txt_preferred_points_and_discounts));
        mTvTravelRewardsTitle.setText(mHomeActivity.getResources().getString(R.string.txt_travel_partner_miles_points));

        mAddHotelPartnerTitle.setText(mHomeActivity.getResources().getString(R.string.txt_add_hotel_partner));
        mAddHotelPartnerIcon.setImageDrawable(mHomeActivity.getDrawable(R.drawable.ic_hotel));

        // Shows the opt-out panel; the travel-miles panel's visibility is not set by this method.
        mViewOptOut.setVisibility(View.VISIBLE);
        mViewPreferredPointsOptIn.setVisibility(View.GONE);

        mBtnStartEarning.setOnClickListener(this);
        mTvPreferredPointsContent.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_earn_preferred_points_content)));

        // Checking preferred points first unchecks travel miles, whose listener hides all sections
        // and the button; the lines after it then show the preferred section and button again.
        // That order means only the preferred section ends up visible.
        mCbPreferredPointsSelection.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                mCbTravelMilesSelection.setChecked(false);
                mLlTravelMilesSection.setVisibility(View.GONE);
                mLlPreferredPointsSection.setVisibility(View.VISIBLE);
                mBtnStartEarning.setVisibility(View.VISIBLE);
            } else {
                mLlPreferredPointsSection.setVisibility(View.GONE);
                mBtnStartEarning.setVisibility(View.GONE);
                mLlTravelMilesSection.setVisibility(View.GONE);
            }
        });

        // Checking travel miles unchecks preferred points and shows only the travel section, with
        // the start-earning button hidden; unchecking either box hides everything.
        mCbTravelMilesSelection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {

                mCbPreferredPointsSelection.setChecked(false);

                mLlTravelMilesSection.setVisibility(View.VISIBLE);
                mLlPreferredPointsSection.setVisibility(View.GONE);
                mBtnStartEarning.setVisibility(View.GONE);

            } else {
                mLlPreferredPointsSection.setVisibility(View.GONE);
                mBtnStartEarning.setVisibility(View.GONE);
                mLlTravelMilesSection.setVisibility(View.GONE);
            }
        });

        setMembershipTier();

    }

    /**
     * Maps the tier, ignoring case, to the dialog's exact tier name; any other value opens the
     * default member dialog.
     */
    private void showCurrentTier(String membershipTier) {
        CustomLoyaltyDialog memberPrivilegeDialog;
        if (membershipTier.equalsIgnoreCase("Preferred")) {
            memberPrivilegeDialog = CustomLoyaltyDialog.newInstance("Preferred");
        } else if (membershipTier.equalsIgnoreCase("Preferred Plus")) {
            memberPrivilegeDialog = CustomLoyaltyDialog.newInstance("Preferred Plus");
        } else if (membershipTier.equalsIgnoreCase("President's club")) {
            memberPrivilegeDialog = CustomLoyaltyDialog.newInstance("President's club");
        } else if (membershipTier.equalsIgnoreCase("Chairman's club")) {
            memberPrivilegeDialog = CustomLoyaltyDialog.newInstance("Chairman's club");
        } else {
            memberPrivilegeDialog = CustomLoyaltyDialog.newInstance("MY AVIS MEMBER");
        }

        // The activity's class name serves as the dialog's fragment tag.
        memberPrivilegeDialog.show(mHomeActivity.getSupportFragmentManager(), mHomeActivity.getClass().getSimpleName());
    }

    /**
     * Without a network nothing happens and no progress is shown; the result arrives in
     * onSuccessResponse.
     */
    private void callLoyaltyActivityService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mRewardsView.showProgress(true);
            LoyaltyActivityService loyaltyActivityService = new LoyaltyActivityService(this);

            startRequest(loyaltyActivityService);
        }
    }

    /**
     * Sends a profile update whose customer carries only loyalty details with opt-in set to true,
     * addressed by the stored membership id and last name.
     */
    private void callProfileUpdateService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mRewardsView.showProgress(true);
            Customer mCustomer = new Customer();
            LoyaltyDetails loyaltyDetails = new LoyaltyDetails();
            loyaltyDetails.setOptedIntoLoyalty(true);
            mCustomer.setLoyaltyDetails(loyaltyDetails);
            ProfileRequest profileRequest = new ProfileRequest(mCustomer);
            ProfileUpdateService profileUpdateService = new ProfileUpdateService(profileRequest,
                    AppUtil.getMembershipId(), AppUtil.getLastName(), this,
                    ProfileUpdateService.UpdateType.UPDATE_REWARDS);

            startRequest(profileUpdateService);
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        // Both checkboxes are cleared and progress is dismissed for every successful response,
        // before the response type is checked.
        mCbPreferredPointsSelection.setChecked(false);
        mCbTravelMilesSelection.setChecked(false);
        mRewardsView.dismissProgress();

        if (response instanceof AuthenticationResponse) {
            // An authentication response is applied only while the user is authenticated or
            // recognized.
            if (AppUtil.isUserAuthOrRecognized()) {
                handleAuthenticationResponse(response);
            }
        } else if (response instanceof LoyaltyActivityResponse) {

            LoyaltyActivityResponse loyaltyActivityResponse = (LoyaltyActivityResponse) response;
            Intent intent = new Intent(mHomeActivity, PointsSummaryActivity.class);
            intent.putExtra("loyaltyActivityResponse", loyaltyActivityResponse);
            // The formatted point total is added only when points are known; e.g. 2500 gives
            // "2,500 " plus the points label.
            if (mLoyaltyDetails != null && mLoyaltyDetails.getTotalPoints() != null) {

                String loyaltyPoints = NumberFormat.getNumberInstance(Locale.getDefault())
                        .format(mLoyaltyDetails.getTotalPoints()) + " " + mHomeActivity.getResources().getString(R.string.txt_points);

                intent.putExtra("totalLoyaltyPoints", loyaltyPoints);
            }
            // The view starts the points summary screen with this intent.
            mRewardsView.loadPointSummary(intent);

        }

    }

    private void handleAuthenticationResponse(Object response) {
        AuthenticationResponse authenticationResponse = (AuthenticationResponse) response;
        // The in-memory profile takes the server's loyalty details; when no profile is cached,
        // this step is skipped.
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer != null) {
            customer.setLoyaltyDetails(authenticationResponse.getCustomer().getLoyaltyDetails());
            CustomerProfileData.getInstance().setCustomer(customer);
        }


        // The analytics source is "Home" or "Account" by how the flow was entered; the flag is
        // reset to null afterwards so that a later opt-in is reported without a source.
        if (BoolUtils.getIsBannerClickedFromHomeScreen() != null) {
            if (BoolUtils.getIsBannerClickedFromHomeScreen()) {
                GATracker.accountLoyaltyGATracking("Success_AccountManagement_LoyaltyOptin", "Home");
            } else {
                GATracker.accountLoyaltyGATracking("Success_AccountManagement_LoyaltyOptin", "Account");
            }
            BoolUtils.setIsBannerClickedFromHomeScreen(null);
        } else {
            GATracker.accountLoyaltyGATracking("Success_AccountManagement_LoyaltyOptin", null);
        }
        // Save customer in Database also
        Customer customerRes = DBManager.getCustomer();
        if (customerRes != null) {
            // The stored customer keeps its loyalty details when the response carries none.
            if (authenticationResponse.getCustomer().getLoyaltyDetails() != null)
                customerRes.setLoyaltyDetails(authenticationResponse.getCustomer().getLoyaltyDetails());

            DBUser dbUser = new DBUser(mHomeActivity);
            if (AppUtil.isUserAuthOrRecognized()) {


                // After the database update, the callback rebuilds the database manager around the
                // updated customer.
                dbUser.updateData(customerRes, () -> {
                    DBManager.clearInstance();
                    DBManager.setCustomer(customerRes);
                    DBManager.getInstance(mHomeActivity);
                });

                // Re-renders from the response's loyalty details, so a confirmed opt-in switches
                // the screen to the opted-in panel before the success dialog opens.
                mLoyaltyDetails = authenticationResponse.getCustomer().getLoyaltyDetails();

                setRewardsView();

                String message = mHomeActivity.getResources().getString(R.string.txt_success_rewards_earning);
                showLoyaltyDialog(message, true);
            }
        }
    }

    /**
     * Shows the loyalty Dialog
     */
    private void showLoyaltyDialog(String message, boolean isActivation) {

        // Activation dialogs get a title and a title icon; the opt-out notice gets only a body
        // icon and clears the opt-out flag, so it appears once per time the flag is set.
        DialogData mDialogData = new DialogData();
        mDialogData.setCancelable(true);

        if (isActivation) {
            mDialogData.setTitle(mHomeActivity.getResources().getString(R.string.txt_valid_activation_code_title));
            mDialogData.setTitleIcon(R.drawable.ic_accept_disabled);
        } else {
            BoolUtils.setIsOptOutRewards(false);
            mDialogData.setIcon(R.drawable.ic_accept_disabled);
        }

        mDialogData.setMessage(message);
        mDialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        // OK only dismisses the dialog, and the dialog can also be cancelled.
        mDialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.getAlertDialog(mHomeActivity, mDialogData);
    }

    /**
     * Called when the user cancels the active call.
     */
    @Override
    public void onCancelRequest() {
        // Delegates to the base presenter to cancel the running request.
        cancelRequest();
    }

}
