/*
 * Builds and sends a request to email the receipt for one past rental. onCreate picks the rental
 * from the cached past-rentals response using the intent's "position" extra, or shows a toast and
 * finishes when there is none. initView binds the email field, prefilled with the stored email,
 * and offers a picker dialog when the customer has more than one email. The button validates the
 * address, then starts RentalReceiptService with this presenter as listener; success shows a
 * dialog leading home, and both outcomes send an analytics event. isEmailChanged and
 * selectedEmailPosition are shared by the text watcher, the picker and request building.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.GetReceiptActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.requests.EnhancedCustomer;
import com.eldetec.main.models.requests.RentalReceiptRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.RentalReceiptService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.IGetReceiptView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class GetReceiptPresenter extends BaseActivityPresenter implements View.OnClickListener,IRequestListener {

    private RelativeLayout mRlEmail;
    private TextView mIncorrectEmail;
    private EditText mEdtEmail;
    /**
     * Set only in onCreate; getRentalDetails and trackGA dereference it, and they are reached only
     * after initView ran with it non-null.
     */
    private RentalData mRentalData;
    /**
     * True once the field differs, ignoring case, from the stored email or another address was
     * picked; it decides both whether validation runs and which address is sent.
     */
    private boolean isEmailChanged;
    private GetReceiptActivity  mGetReceiptActivity;
    private IGetReceiptView iGetReceiptView;
    private TextView mTVSelectEmail;
    /**
     * Built only when the customer has more than one email, so with zero or one it stays null and
     * the text watcher takes its list-free branch.
     */
    private List<String> mEmailList;
    /**
     * Stays 0 until an address other than the field's text is confirmed in the picker; outside AU
     * and NZ it is sent as the email index.
     */
    private int selectedEmailPosition;

    public GetReceiptPresenter(IBaseView iBaseView) {
        super(iBaseView);
        iGetReceiptView = (IGetReceiptView) iBaseView;
    }

    @Override
    public void onCreate(BaseActivity mActivity, Bundle savedInstanceState) {
        super.onCreate(mActivity);
        // -1 marks missing extras; if extras exist without "position", Bundle.getInt returns 0 and
        // the first rental is used.
        int position = -1;
        mGetReceiptActivity = (GetReceiptActivity) mActivity;
        if (mGetReceiptActivity.getIntent().getExtras() != null) {
            position = mGetReceiptActivity.getIntent().getExtras().getInt("position");
        }

        GATracker.getInstance().trackScreen("Get Receipt");

        if (position != -1) {
            // The rental comes from the static cached past-rentals response, not from the intent
            // itself.
            mRentalData = (RetrievePastRentalsResponse.getRetrievePastRentalsResponse()).getRentals().get(position);
        }

        if (mRentalData != null) {

            mGetReceiptActivity.configureToolbar();
            mGetReceiptActivity.setToolbarTitle(mGetReceiptActivity.getString(R.string.get_receipt));

            initView();
        }
        else
        {
            ToastUtil.showShortToast(mGetReceiptActivity,"Rental data not available");
            mGetReceiptActivity.finish();
         }
    }

    public void initView() {
        mRlEmail = (RelativeLayout) findView(mGetReceiptActivity, R.id.rl_email);
        mIncorrectEmail = (TextView) findView(mGetReceiptActivity, R.id.tv_incorrect_email);
        mEdtEmail = (EditText) findView(mGetReceiptActivity, R.id.edt_email);
        mTVSelectEmail = (TextView) findView(mGetReceiptActivity, R.id.txt_select_email);

        mEdtEmail.setText(DBManager.getEmail());

         mEdtEmail.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // an address typed in place of the profile's is the one the receipt goes to
                isEmailChanged = !s.toString().equalsIgnoreCase(DBManager.getEmail());
                // Set when the trimmed field text equals any listed email, ignoring case.
                boolean isAwdNumberValid = false;
                if(!UIUtil.isEmptyList(mEmailList))
                {
                    for(int i=0;i<mEmailList.size();i++)
                    {
                        if (mEdtEmail.getText().toString().trim().equalsIgnoreCase(mEmailList.get(i)))
                        {
                            isAwdNumberValid =true;
                        }
                    }
                    // Text containing "*" that matches neither the stored email nor a listed one
                    // is cleared.
                    if(!s.toString().equalsIgnoreCase(DBManager.getEmail())
                            && !isAwdNumberValid
                            && mEdtEmail.getText().toString().trim().contains("*"))
                    {
                        // Calling setText here runs this watcher again with "", which holds no
                        // "*", so the clearing does not repeat.
                        mEdtEmail.setText("");
                    }
                }
                else
                {
                    // With no list, only the stored email is allowed to contain "*".
                    if(s.toString().contains("*") && !s.toString().equalsIgnoreCase(DBManager.getEmail()))
                    {
                        mEdtEmail.setText("");
                    }
                }
            }

                   });

        findView(mGetReceiptActivity, R.id.btn_get_receipt).setOnClickListener(this);

        Customer customer = AppUtil.getCustomerData();

        // The picker appears only for two or more emails; a single email leaves the plain field.
        if(customer != null && customer.getEnhancedElements()!=null && !UIUtil.isEmptyList(customer.getEnhancedElements().getEmails())
                && customer.getEnhancedElements().getEmails().size() > 1)
        {
            getEmailList(customer);
            mTVSelectEmail.setVisibility(View.VISIBLE);
        }
        else
        {
            mTVSelectEmail.setVisibility(View.GONE);
        }

        mTVSelectEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogData dialogData = new DialogData();
                setEmailData(dialogData);

                dialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         String selectedEmail = dialogData.getSelectedAwd();
                         String enteredEmail = mEdtEmail.getText().toString();
                        // The field and position change only for a non-empty pick that differs
                        // from the field's current text.
                        if (!TextUtils.isEmpty(selectedEmail) && !selectedEmail.equalsIgnoreCase(enteredEmail)) {
                            // setText runs the text watcher, which may reset isEmailChanged to
                            // false (for example, when the stored email itself is picked); the
                            // next lines set it true again, so a picked address is always
                            // validated.
                            mEdtEmail.setText(selectedEmail);
                            selectedEmailPosition = dialogData.getSelectedPosition();
                            isEmailChanged = true;
                        }
                    }
                });

                dialogData.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mGetReceiptActivity,dialogData);

            }
        });



    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_receipt) {

           // Offline, the tap does nothing here; callGetReceiptService checks the network again
           // before sending.
           if (mGetReceiptActivity.isNetworkAvailable())
            if (isValidEmail()) {
                callGetReceiptService();
            } else {
                LogUtil.d("GetReceiptPresenter", "invalid email");
            }
        }
    }

    private boolean isValidEmail() {
         // Validation applies once the field holds another address than the stored one (typed
         // or picked from the list); until then the stored email is sent.
         if (isEmailChanged && !RegExUtil.isValidEmail(mEdtEmail.getText().toString())) {
            mIncorrectEmail.setVisibility(View.VISIBLE);
            mRlEmail.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            return true;
        }
    }

    private void callGetReceiptService() {
        if (mGetReceiptActivity.isNetworkAvailable()) {
            // Passing this lets the progress view cancel the call through onCancelRequest.
            iGetReceiptView.showProgress(true, this);
             RentalReceiptRequest rentalReceiptRequest;
            // AU and NZ requests carry only the rental details; other locales add an
            // EnhancedCustomer with selectedEmailPosition, which is 0 when nothing was picked.
            if(AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")
               || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ"))
            {
                rentalReceiptRequest = new RentalReceiptRequest(getRentalDetails());
            }
            else
            {
                rentalReceiptRequest = new RentalReceiptRequest(getRentalDetails());
                EnhancedCustomer enhancedCustomer = new EnhancedCustomer();
                enhancedCustomer.setEmailInd(selectedEmailPosition);
                rentalReceiptRequest.setEnhancedCustomer(enhancedCustomer);
            }
            startRequest(new RentalReceiptService(rentalReceiptRequest,this));
       }
    }

    private RentalRequestData getRentalDetails() {
        RentalRequestData mRentalReceiptRequestData = new RentalRequestData();
        boolean isEmailAvalable = !isEmailChanged;
        // A one-element array: the stored email while unchanged, otherwise the field's untrimmed
        // text.
        mRentalReceiptRequestData.setEmail(new String[]{isEmailAvalable ? DBManager.getEmail() : mEdtEmail.getText().toString()});
        // The agreement number sent is prefix plus number, e.g. "A" and "123" give "A123".
        mRentalReceiptRequestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementPrefix() + mRentalData.getDetails().getRentalAgreementNumber());
        return mRentalReceiptRequestData;
    }

    @Override
    public void onSuccessResponse(Object response) {
        iGetReceiptView.dismissProgress();
        // No error object is passed, so only dimensions 1 and 40 are set.
        trackGA( "Data_PastRentals_GetReceipt_Confirm",null);
        showSuccessDialog();
    }

    @Override
    public void onErrorResponse(Object errorResponse) {
        iGetReceiptView.dismissProgress();
        trackGA("Data_PastRentals_GetReceipt_Confirm",errorResponse);
        // An error shows the error dialog; the event name is that of success, with the error
        // dimensions.
        super.onErrorResponse(errorResponse);
     }

    private void showSuccessDialog() {
        final DialogData dialogData = new DialogData();
        // Not cancelable, so the dialog closes only through OK, which opens the home screen.
        dialogData.setCancelable(false);
        dialogData.setTitle(mGetReceiptActivity.getString(R.string.receipt_success_dialog));
        dialogData.setPositiveBtnText(mGetReceiptActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                iGetReceiptView.loadHomeScreen();
            }
        });
        UIUtil.showAlertDialog(mGetReceiptActivity, dialogData);
    }

    private void trackGA(String eventName, Object object) {
        SparseArray<String> customDimens = new SparseArray<>();
        // A missing membership id becomes "" so dimension 1 always has a value.
        String memberShipId = !TextUtils.isEmpty(AppUtil.getMembershipId())?AppUtil.getMembershipId():"";
        // The label and dimension 40 use the agreement number without its prefix, unlike the
        // request.
        String rentalAgreement = mRentalData.getDetails().getRentalAgreementNumber();
        customDimens.put(1,memberShipId);
        customDimens.put(40,rentalAgreement);
        // The error object must be a ResponseInfo or null; any other type throws
        // ClassCastException.
        ResponseInfo responseInfo = (ResponseInfo)  object;
        if (responseInfo != null) {
            // Error code and message go into dimensions 29 and 49.
            customDimens.put(29,String.valueOf(responseInfo.getErrorCode()));
            customDimens.put(49,responseInfo.getErrorMessage());
        }

        GATracker.getInstance().trackEvent("Manage Rentals", eventName, rentalAgreement, 1L, customDimens);
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }


    private void setEmailData(DialogData dialogData) {
        dialogData.setawdData(mEmailList);
        // A position of 0 looks the same as "nothing picked", so both preselect position 1.
        if(selectedEmailPosition != 0)
        {
            dialogData.setSelectedPosition(selectedEmailPosition);
        }
        else
        {
            dialogData.setSelectedPosition(1);
         }

        // The field's current text becomes the dialog's initial selection, which the confirm
        // handler compares against.
        dialogData.setSelectedAwd(!TextUtils.isEmpty(mEdtEmail.getText().toString()) ? mEdtEmail.getText().toString() : "");
        dialogData.setTitle(mGetReceiptActivity.getString(R.string.txt_select_email_address));
        dialogData.setTitleIcon(R.drawable.ic_change_awd);
        dialogData.setNegativeBtnText(mGetReceiptActivity.getString(R.string.txt_btn_cancel));
        dialogData.setPositiveBtnText(mGetReceiptActivity.getString(R.string.btn_txt_confirm));

     }

    private void getEmailList(Customer customer) {
        // The list is built anew on each call, so repeated calls never add the same emails twice.
        mEmailList = new ArrayList<>();
        if(customer!=null && customer.getEnhancedElements()!=null && !UIUtil.isEmptyList(customer.getEnhancedElements().getEmails())) {
            for (Email email : customer.getEnhancedElements().getEmails()) {

                mEmailList.add(email.getEmail());
            }
        }
     }
}
