/*
 * Keeps process-wide flags and transaction IDs in static fields that screens and service calls set
 * and later read, so one part of the app can tell another how it was reached or whether a request
 * is already running. Most fields are private and reached through a static getter and setter pair,
 * while a few are public and assigned directly. Nothing is synchronized and nothing resets
 * automatically, so a flag keeps its last value until some caller sets it again. Only
 * resetGSTransactionID clears state in one step.
 */
package com.eldetec.main.constants;

public class BoolUtils {

	private static boolean confirmProfDialogClicked, confirmAccountDeleteClicked;
	private static boolean isOptedFtpIsHotel, isOptedFtpIsAirline;
	private static boolean isContactInfoCalled, isProfileInfoCalled;
	private static boolean isCurrentRentalServiceCalled;
	/**
	 * This is a boxed Boolean, so it starts as null rather than false. Callers that unbox the
	 * getter's result in a condition get a NullPointerException until the setter has been called
	 * with a non-null value.
	 */
	private static Boolean isBannerClickedFromHomeScreen;
	private static boolean isFromRewardsBanner;
	private static boolean isAirlinePartnerScreenCalled;
	private static boolean isFromManageRental;
	private static boolean isProfileServiceRunning;
	private static boolean isCurrentRentalServiceRunning;
	private static boolean isProfileRetrieveCalledFromSplash;
	/**
	 * Unlike most fields here, this is public with no accessors. It and isReadyLineFromHome
	 * default to false and are read or written directly.
	 */
	public static boolean isUserDeniedPermission;
	private static boolean isNonCouponSelectedVehicle;
	private static boolean callCurrentRentalService;
	private static boolean isFromConfirmVehicle;
	private static boolean isOptOutRewards;
	public static boolean isReadyLineFromHome;
	private static boolean callUpcomingReservationService;
	/**
	 * Starts as an empty string rather than null, so it can be compared with equals without a null
	 * check unless code assigns null directly to this public field.
	 */
	public static String confirmationNumberFromLink="";
	private static boolean isTelematicsFirstCommand;
	private static boolean callPastRentalService;
	private static boolean isShowPickUpOnHome;
	private static boolean isRetrieveResCalledFromHome;
	/**
	 * This and isCSInitSuccess are the only flags initialized to true. The other primitive
	 * booleans start false.
	 */
	private static boolean isShowExpressExitDialog = true;
	private static boolean isFromEditAccountBack;
	/**
	 * Both IDs are public and non-final, so any class may replace either one. resetGSTransactionID
	 * sets both back to empty strings.
	 */
	public static  String oldTransactionID ="";
	public static  String newTransactionID ="";
	private static boolean isFromOneWay;
	private static boolean isCSInitSuccess =true;
	private static boolean isFromTravelDisruption;
	private static boolean rentalFlyoutCloseClicked;

	/**
	 * Clears both IDs to empty strings rather than null, which restores the state the fields had
	 * at class load.
	 */
	public static void resetGSTransactionID(){
		newTransactionID ="";
		oldTransactionID ="";
	}
	public static boolean isIsCSInitSuccess() {
		return isCSInitSuccess;
	}

	/**
	 * Stores the flag and returns the argument itself, which is the value just stored. For
	 * example, setCSInitSuccess(false) leaves the field false and returns false, so a caller can
	 * set and test in one expression.
	 */
	public static boolean setCSInitSuccess(boolean isCSInitSuccess) {
		BoolUtils.isCSInitSuccess = isCSInitSuccess;
		return isCSInitSuccess;
	}

	public static boolean isIsFromOneWay() {
		return isFromOneWay;
	}


	public static void setIsFromOneWay(boolean isFromOneWay) {
		BoolUtils.isFromOneWay = isFromOneWay;
	}

	public static boolean isFromEditAccountBack() {
		return isFromEditAccountBack;
	}

	public static void setIsFromEditAccountBack(boolean isFromEditAccountBack) {
		BoolUtils.isFromEditAccountBack = isFromEditAccountBack;
	}

	public static void setIsShowExpressExitDialog(boolean isShowExpressExitDialog) {
		BoolUtils.isShowExpressExitDialog = isShowExpressExitDialog;
	}


	public static boolean isFromTravelDisruption() {
		return isFromTravelDisruption;
	}

	public static void setIsRetrieveResCalledFromHome(boolean isRetrieveResCalledFromHome) {
		 BoolUtils.isRetrieveResCalledFromHome = isRetrieveResCalledFromHome;
	}

	public static void setIsShowPickUpOnHome(boolean isShowPickUpOnHome) {
		BoolUtils.isShowPickUpOnHome = isShowPickUpOnHome;
	}

	public static void setIsCurrentRentalServiceCalled(boolean isCurrentRentalServiceCalled) {
		BoolUtils.isCurrentRentalServiceCalled = isCurrentRentalServiceCalled;
	}

	/**
	 * The call flags for current, upcoming and past rentals each have their own getter and setter,
	 * so setting one does not affect the others.
	 */
	public static boolean isCallCurrentRentalService() {
		return callCurrentRentalService;
	}

	public static void setCallCurrentRentalService(boolean callCurrentRentalService) {
		BoolUtils.callCurrentRentalService = callCurrentRentalService;
	}

	public static boolean isTelematicsFirstCommand() {
		return isTelematicsFirstCommand;
	}

	public static void setIsTelematicsFirstCommand(boolean isTelematicsFirstCommand) {
		BoolUtils.isTelematicsFirstCommand = isTelematicsFirstCommand;
	}

	public static boolean isProfileInfoCalled() {
		return isProfileInfoCalled;
	}

	public static void setIsProfileInfoCalled(boolean isProfileInfoCalled) {
		BoolUtils.isProfileInfoCalled = isProfileInfoCalled;
	}

	public static boolean isContactInfoCalled() {
		return isContactInfoCalled;
	}

	public static void setIsContactInfoCalled(boolean isContactInfoCalled) {
		BoolUtils.isContactInfoCalled = isContactInfoCalled;
	}
	public static boolean isCallUpcomingReservationService() {
		return callUpcomingReservationService;
	}

	public static void setCallUpcomingReservationService(boolean callUpcomingReservationService) {
		BoolUtils.callUpcomingReservationService = callUpcomingReservationService;
	}

	public static boolean isOptOutRewards() {
		return isOptOutRewards;
	}

	public static void setIsOptOutRewards(boolean isOptOutRewards) {
		BoolUtils.isOptOutRewards = isOptOutRewards;
	}

	public static boolean isFromConfirmVehicle() {
		return isFromConfirmVehicle;
	}

	public static void setIsFromConfirmVehicle(boolean isFromConfirmVehicle) {
		BoolUtils.isFromConfirmVehicle = isFromConfirmVehicle;
	}

	public static boolean isCallPastRentalService() {
		return callPastRentalService;
	}

	public static void setCallPastRentalService(boolean callPastRentalService) {
		BoolUtils.callPastRentalService = callPastRentalService;
	}

	public static boolean isNonCouponSelectedVehicle() {
		return isNonCouponSelectedVehicle;
	}

	public static void setNonCouponSelectedVehicle(boolean isNonCouponSelectedVehicle) {
		BoolUtils.isNonCouponSelectedVehicle = isNonCouponSelectedVehicle;
	}

	public static boolean isProfileRetrieveCalledFromSplash() {
		return isProfileRetrieveCalledFromSplash;
	}

	public static void setIsProfileRetrieveCalledFromSplash(boolean isProfileRetrieveCalledFromSplash) {
		BoolUtils.isProfileRetrieveCalledFromSplash = isProfileRetrieveCalledFromSplash;
	}

	/**
	 * This is separate from isCurrentRentalServiceCalled and callCurrentRentalService. Each of the
	 * three current-rental flags is read and written on its own.
	 */
	public static boolean isCurrentRentalServiceRunning() {
		return isCurrentRentalServiceRunning;
	}

	public static void setIsCurrentRentalServiceRunning(boolean isCurrentRentalServiceRunning) {
		BoolUtils.isCurrentRentalServiceRunning = isCurrentRentalServiceRunning;
	}

	public static boolean isProfileServiceRunning() {
		return isProfileServiceRunning;
	}

	/**
	 * If this is set to true and never set back to false, it stays true for the rest of the
	 * process, since nothing in this class clears it.
	 */
	public static void setIsProfileServiceRunning(boolean isProfileServiceRunning) {
		BoolUtils.isProfileServiceRunning = isProfileServiceRunning;
	}

	public static boolean isFromManageRental() {
		return isFromManageRental;
	}

	public static void setIsFromManageRental(boolean isFromManageRental) {
		BoolUtils.isFromManageRental = isFromManageRental;
	}

	public static boolean isIsAirlinePartnerScreenCalled() {
		return isAirlinePartnerScreenCalled;
	}

	public static void setIsAirlinePartnerScreenCalled(boolean isAirlinePartnerScreenCalled) {
		BoolUtils.isAirlinePartnerScreenCalled = isAirlinePartnerScreenCalled;
	}

	public static boolean isIsFromRewardsBanner() {
		return isFromRewardsBanner;
	}

	public static void setIsFromRewardsBanner(boolean isFromRewardsBanner) {
		BoolUtils.isFromRewardsBanner = isFromRewardsBanner;
	}

	public static Boolean getIsBannerClickedFromHomeScreen() {
		return isBannerClickedFromHomeScreen;
	}

	public static void setIsBannerClickedFromHomeScreen(Boolean isBannerClickedFromHomeScreen) {
		BoolUtils.isBannerClickedFromHomeScreen = isBannerClickedFromHomeScreen;
	}
	public static boolean isIsOptedFtpIsHotel() {
		return isOptedFtpIsHotel;
	}

	public static void setIsOptedFtpIsHotel(boolean isOptedFtpIsHotel) {
		BoolUtils.isOptedFtpIsHotel = isOptedFtpIsHotel;
	}

	public static boolean isIsOptedFtpIsAirline() {
		return isOptedFtpIsAirline;
	}

	public static void setIsOptedFtpIsAirline(boolean isOptedFtpIsAirline) {
		BoolUtils.isOptedFtpIsAirline = isOptedFtpIsAirline;
	}

	/**
	 * Reads the confirmProfDialogClicked field. The setter below writes the same field, so both
	 * accessors use the shorter name.
	 */
	public static boolean isConfirmDialogClicked() {
		return confirmProfDialogClicked;
	}

	public static void setConfirmDialogClicked(boolean confirmProfDialogClicked) {
		BoolUtils.confirmProfDialogClicked = confirmProfDialogClicked;
	}

	public static boolean isConfirmAccountDeleteClicked() {
		return confirmAccountDeleteClicked;
	}

	public static void setConfirmAccountDeleteClicked(boolean confirmAccountDeleteClicked) {
		BoolUtils.confirmAccountDeleteClicked = confirmAccountDeleteClicked;
	}

	public static void setRentalFlyoutCloseClicked(boolean rentalFlyoutCloseClicked) {
		BoolUtils.rentalFlyoutCloseClicked = rentalFlyoutCloseClicked;
	}
}
