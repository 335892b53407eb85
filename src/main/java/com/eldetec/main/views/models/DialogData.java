/*
 * Carries the settings for a dialog as a plain mutable bean: private fields, each read and written
 * only through a getter and a setter that store or return the value with no checks, copying or
 * derived values. The fields fall into loose groups (title, message, icons and button texts; two
 * kinds of click callbacks; checkbox, seek bar, web view, custom view, progress and AWD list
 * options), and nothing in the class ties one group to another, so any mix can be set on one
 * instance. Fields left unset keep the Java defaults (null, false, 0), except isCancelable, which
 * starts true.
 */
package com.eldetec.main.views.models;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.eldetec.main.views.interfaces.ICustomAlertDialog;

import java.util.List;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor and are
 * filled in by setter calls; an instance reused for a second dialog keeps every value from the
 * first unless it is overwritten.
 */
public class DialogData {
    private int confirmDetailDialogIcon;
    private String confirmDialogTitle;
    private String confirmDialogMessage;
    private String mEmailId;
    private String mPhoneNumber;
    private String detailPositiveButtonTxt;
    private String detailsNegativeButtonTxt;
    /**
     * The confirm-details texts and flags here pair with the View.OnClickListener callbacks
     * declared as onDetailPositiveButtonClick and onDetailNegativeButtonClick further down.
     */
    private boolean isShowConfirmDetails;
    private boolean isBulletVisible;
    private int selectedPosition;
    /**
     * Only a stored reference: the class never calls it and just hands it back from
     * getiCustomAlertDialog.
     */
    private ICustomAlertDialog iCustomAlertDialog;

    private int progressValue;
    private String userName;
    private String wizardNumber;
    private boolean showProgressAnimation;

    private int icon;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveBtnText;
    private CharSequence negativeBtnText;
    /**
     * Starts true, so a dialog stays cancelable unless setCancelable(false) is called; it is the
     * only field whose initializer differs from the Java default.
     */
    private boolean isCancelable = true;
    /**
     * Written by setCheckboxEnabled but read back by isCheckBoxEnabled, with a capital B, and the
     * two accessors sit far apart in the class.
     */
    private boolean isCheckboxEnabled;
    private boolean isShowCheckboxValue;
    private boolean isShowCheckbox;
    /**
     * These two are DialogInterface.OnClickListener, which receives the dialog and a button index,
     * while every other listener here is View.OnClickListener, which receives the clicked View;
     * the types do not mix, so callers must use the setter that matches the listener they have.
     */
    private DialogInterface.OnClickListener positiveBtnClick;
    private DialogInterface.OnClickListener negativeBtnClick;
    /**
     * Zero is also the int default, so getPositiveButtonColor returns the same value whether the
     * color was set to 0 or never set, and the same holds for the negative color.
     */
    private int positiveButtonColor = 0;
    private int negativeButtonColor = 0;

    /**
     * The maximum, current value and message are stored independently: nothing checks that the
     * current value is within the maximum or that either is non-negative, so a maximum of 10 with
     * a current value of 15 is kept as given.
     */
    private boolean showSeekBar;
    private int seekBarMaximumValue;
    private int seekBarCurrentProgressValue;
    private String seekBarMessage;

    private boolean isShowWebView = false;
    private String webViewURL;
    private View.OnClickListener acceptClick;

    private boolean isShowCustomView = false;
    private View customView;

    private boolean isShowMultipleAwd;
    /**
     * Both lists are kept as the very objects passed to setawdData and setAwdHeaderData, so later
     * changes the caller makes to those lists show through the getters.
     */
    private List<String> awdData;
    /**
     * selectedAwd and disabledAwd are plain strings; nothing checks that either one appears in
     * awdData.
     */
    private String selectedAwd;
    private List<String> awdHeaderData;

    private int titleIcon;
    private View.OnClickListener rateNowClick;

    private boolean showExtraButton;
    private String extraBtnText;
    private boolean isGravity;


    private View.OnClickListener onClickLWA;
    private View.OnClickListener onClickWithoutPrime;
    private boolean isLWAShow;


    private View.OnClickListener onDetailPositiveButtonClick;
    private View.OnClickListener onDetailNegativeButtonClick;

    private View.OnClickListener positiveClick;
    private View.OnClickListener negativeClick;
    /**
     * The explicit false on this field and on isCapsDisable matches the Java default, so these
     * initializers change nothing.
     */
    private boolean removeAWDBackgroundColor = false;
    private String disabledAwd;
    private boolean isCapsDisable = false;

    /**
     * These accessors come before the subTitleCentered declaration, which Java allows because a
     * field is visible throughout its class whatever its position.
     */
    public CharSequence getSubTitleCentered() {
        return subTitleCentered;
    }

    public void setSubTitleCentered(CharSequence subTitleCentered) {
        this.subTitleCentered = subTitleCentered;
    }

    /**
     * Held as a CharSequence, like title, message and the button texts, so styled text can be
     * stored here and is returned as the same object.
     */
    private CharSequence subTitleCentered;

    private Drawable positiveButtonDrawable;
    private Drawable negativeButtonDrawable;

    public String getmEmailId() {
        return mEmailId;
    }

    public void setmEmailId(String mEmailId) {
        this.mEmailId = mEmailId;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public View.OnClickListener getOnDetailPositiveButtonClick() {
        return onDetailPositiveButtonClick;
    }

    public void setOnDetailPositiveButtonClick(View.OnClickListener onDetailPositiveButtonClick) {
        this.onDetailPositiveButtonClick = onDetailPositiveButtonClick;
    }

    public View.OnClickListener getOnDetailNegativeButtonClick() {
        return onDetailNegativeButtonClick;
    }

    public void setOnDetailNegativeButtonClick(View.OnClickListener onDetailNegativeButtonClick) {
        this.onDetailNegativeButtonClick = onDetailNegativeButtonClick;
    }

    public void setConfirmDetailDialogIcon(int confirmDetailDialogIcon) {
        this.confirmDetailDialogIcon = confirmDetailDialogIcon;
    }

    public String getConfirmDialogTitle() {
        return confirmDialogTitle;
    }

    public void setConfirmDialogTitle(String confirmDialogTitle) {
        this.confirmDialogTitle = confirmDialogTitle;
    }

    public String getConfirmDialogMessage() {
        return confirmDialogMessage;
    }

    public void setConfirmDialogMessage(String confirmDialogMessage) {
        this.confirmDialogMessage = confirmDialogMessage;
    }

    public String getDetailPositiveButtonTxt() {
        return detailPositiveButtonTxt;
    }

    public void setDetailPositiveButtonTxt(String detailPositiveButtonTxt) {
        this.detailPositiveButtonTxt = detailPositiveButtonTxt;
    }

    public String getDetailsNegativeButtonTxt() {
        return detailsNegativeButtonTxt;
    }

    public void setDetailsNegativeButtonTxt(String detailsNegativeButtonTxt) {
        this.detailsNegativeButtonTxt = detailsNegativeButtonTxt;
    }

    /**
     * The boolean getters keep the is-prefixed field name while the setters drop it, so
     * isShowConfirmDetails() pairs with setShowConfirmDetails(boolean), and likewise for the other
     * flags.
     */
    public boolean isShowConfirmDetails() {
        return isShowConfirmDetails;
    }

    public void setShowConfirmDetails(boolean showConfirmDetails) {
        isShowConfirmDetails = showConfirmDetails;
    }

    public boolean isBulletVisible() {
        return isBulletVisible;
    }

    public void setBulletVisible(boolean bulletVisible) {
        isBulletVisible = bulletVisible;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCheckboxEnabled(boolean isCheckboxEnabled) {
        this.isCheckboxEnabled = isCheckboxEnabled;
    }

    public boolean isShowCheckboxValue() {
        return isShowCheckboxValue;
    }

    public void setShowCheckboxValue(boolean showCheckboxValue) {
        isShowCheckboxValue = showCheckboxValue;
    }

    public boolean isShowCheckbox() {
        return isShowCheckbox;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        isShowCheckbox = showCheckbox;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    /**
     * The parameter is named canBeCanceled but is stored as isCancelable, the field read by
     * isCancelable().
     */
    public void setCancelable(boolean canBeCanceled) {
        this.isCancelable = canBeCanceled;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public CharSequence getPositiveBtnText() {
        return positiveBtnText;
    }

    public void setPositiveBtnText(CharSequence positiveBtnText) {
        this.positiveBtnText = positiveBtnText;
    }

    public CharSequence getNegativeBtnText() {
        return negativeBtnText;
    }

    public void setNegativeBtnText(CharSequence negativeBtnText) {
        this.negativeBtnText = negativeBtnText;
    }

    public DialogInterface.OnClickListener getPositiveBtnClick() {
        return positiveBtnClick;
    }

    public void setPositiveBtnClick(DialogInterface.OnClickListener positiveBtnClick) {
        this.positiveBtnClick = positiveBtnClick;
    }

    public DialogInterface.OnClickListener getNegativeBtnClick() {
        return negativeBtnClick;
    }

    public void setNegativeBtnClick(DialogInterface.OnClickListener negativeBtnClick) {
        this.negativeBtnClick = negativeBtnClick;
    }

    public int getPositiveButtonColor() {
        return positiveButtonColor;
    }

    public void setPositiveButtonColor(int positiveButtonColor) {
        this.positiveButtonColor = positiveButtonColor;
    }

    public int getNegativeButtonColor() {
        return negativeButtonColor;
    }

    public void setNegativeButtonColor(int negativeButtonColor) {
        this.negativeButtonColor = negativeButtonColor;
    }

    public boolean isShowSeekBar() {
        return showSeekBar;
    }

    public void setShowSeekBar(boolean showSeekBar) {
        this.showSeekBar = showSeekBar;
    }

    public int getSeekBarMaximumValue() {
        return seekBarMaximumValue;
    }

    public void setSeekBarMaximumValue(int seekBarMaximumValue) {
        this.seekBarMaximumValue = seekBarMaximumValue;
    }

    public int getSeekBarCurrentProgressValue() {
        return seekBarCurrentProgressValue;
    }

    public void setSeekBarCurrentProgressValue(int seekBarCurrentProgressValue) {
        this.seekBarCurrentProgressValue = seekBarCurrentProgressValue;
    }

    public String getSeekBarMessage() {
        return seekBarMessage;
    }

    public void setSeekBarMessage(String seekBarMessage) {
        this.seekBarMessage = seekBarMessage;
    }

    public boolean isShowWebView() {
        return isShowWebView;
    }

    public void setShowWebView(boolean showWebView) {
        isShowWebView = showWebView;
    }

    public String getWebViewURL() {
        return webViewURL;
    }

    public void setWebViewURL(String webViewURL) {
        this.webViewURL = webViewURL;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }

    public View.OnClickListener getAcceptClick() {
        return acceptClick;
    }

    public void setAcceptClick(View.OnClickListener acceptClick) {
        this.acceptClick = acceptClick;
    }

    public boolean isCheckBoxEnabled() {
        return isCheckboxEnabled;
    }

    public View.OnClickListener getRateNowClick() {
        return rateNowClick;
    }

    public void setRateNowClick(View.OnClickListener rateNowClick) {
        this.rateNowClick = rateNowClick;
    }

    public boolean isShowExtraButton() {
        return showExtraButton;
    }

    public void setShowExtraButton(boolean showExtraButton) {
        this.showExtraButton = showExtraButton;
    }

    public String getExtraBtnText() {
        return extraBtnText;
    }

    public void setExtraBtnText(String extraBtnText) {
        this.extraBtnText = extraBtnText;
    }

    public boolean isGravity() {
        return isGravity;
    }

    public void setGravity(boolean gravity) {
        isGravity = gravity;
    }

    public boolean isShowCustomView() {
        return isShowCustomView;
    }

    public void setShowCustomView(boolean showCustomView) {
        this.isShowCustomView = showCustomView;
    }

    public View getCustomView() {
        return customView;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWizardNumber() {
        return wizardNumber;
    }

    public void setWizardNumber(String wizardNumber) {
        this.wizardNumber = wizardNumber;
    }

    public boolean isShowProgressAnimation() {
        return showProgressAnimation;
    }

    public void setShowProgressAnimation(boolean showProgressAnimation) {
        this.showProgressAnimation = showProgressAnimation;
    }

    public boolean isLWAShow() {
        return isLWAShow;
    }

    public void setLWAShow(boolean LWAShow) {
        isLWAShow = LWAShow;
    }

    public View.OnClickListener getOnClickLWA() {
        return onClickLWA;
    }

    public void setOnClickLWA(View.OnClickListener onClickLWA) {
        this.onClickLWA = onClickLWA;
    }

    public View.OnClickListener getOnClickWithoutPrime() {
        return onClickWithoutPrime;
    }

    public void setOnClickWithoutPrime(View.OnClickListener onClickWithoutPrime) {
        this.onClickWithoutPrime = onClickWithoutPrime;
    }

    public boolean isShowMultipleAwd() {
        return isShowMultipleAwd;
    }

    public void setShowMultipleAwd(boolean showMultipleAwd) {
        isShowMultipleAwd = showMultipleAwd;
    }

    /**
     * The accessor names use a lower-case a (getawdData, setawdData), unlike getAwdHeaderData and
     * getSelectedAwd, so calls must match that spelling.
     */
    public List<String> getawdData() {
        return awdData;
    }

    public void setawdData(List<String> awdData) {
        this.awdData = awdData;
    }

    public String getSelectedAwd() {
        return selectedAwd;
    }

    public void setSelectedAwd(String selectedAwd) {
        this.selectedAwd = selectedAwd;
    }

    public List<String> getAwdHeaderData() {
        return awdHeaderData;
    }

    public void setAwdHeaderData(List<String> awdHeaderData) {
        this.awdHeaderData = awdHeaderData;
    }

    public View.OnClickListener getPositiveClick() {
        return positiveClick;
    }

    public void setPositiveClick(View.OnClickListener positiveClick) {
        this.positiveClick = positiveClick;
    }

    public View.OnClickListener getNegativeClick() {
        return negativeClick;
    }

    public void setNegativeClick(View.OnClickListener negativeClick) {
        this.negativeClick = negativeClick;
    }

    public Drawable getPositiveButtonDrawable() {
        return positiveButtonDrawable;
    }

    public Drawable getNegativeButtonDrawable() {
        return negativeButtonDrawable;
    }

    public boolean isRemoveAWDBackgroundColor() {
        return removeAWDBackgroundColor;
    }

    public void setRemoveAWDBackgroundColor(boolean removeAWDBackgroundColor) {
        this.removeAWDBackgroundColor = removeAWDBackgroundColor;
    }

    public String getDisabledAwd() {
        return disabledAwd;
    }

    public void setDisabledAwd(String disabledAwd) {
        this.disabledAwd = disabledAwd;
    }

    public boolean isCapsDisable() {
        return isCapsDisable;
    }

    public void setCapsDisable(boolean capsDisable) {
        isCapsDisable = capsDisable;
    }

    /**
     * The getter and setter names keep the field's leading lower-case i, as getiCustomAlertDialog
     * and setiCustomAlertDialog.
     */
    public ICustomAlertDialog getiCustomAlertDialog() {
        return iCustomAlertDialog;
    }

    public void setiCustomAlertDialog(ICustomAlertDialog iCustomAlertDialog) {
        this.iCustomAlertDialog = iCustomAlertDialog;
    }
}
