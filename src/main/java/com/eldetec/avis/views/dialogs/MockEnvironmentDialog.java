/*
 * Dialog shown during the splash flow that lets the user pick one of two environment base URLs and
 * choose which services are mocked, reading its options from a bundled mock JSON file. Every
 * choice is written straight to PreferenceManager. A check box switches between mocking all
 * services, which hides the service list, and per-service choices, where each row stores its
 * checked state under its service key. Confirming or releasing back hands control to the splash
 * presenter through onAfterSplash and closes the dialog. It has to be shown through setCallBack,
 * which supplies the presenter that onCreate checks and the confirm path calls.
 */
package com.eldetec.avis.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.BasePresenter;
import com.eldetec.avis.presenter.SplashPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.views.models.ServiceData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class MockEnvironmentDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener,
         RadioGroup.OnCheckedChangeListener {
    private RecyclerView servicesList;
    private List<ServiceData.EnvironmentList> environmentList;
    private SplashPresenter mSplashPresenter;
    private ServiceListAdapter serviceListAdapter;
    private Dialog mDialog;

    /**
     * Sets the splash presenter that continues once this dialog is closed
     */
    public void setCallBack(BaseActivity baseActivity, BasePresenter presenter) {
        // The presenter must be a SplashPresenter; any other type throws ClassCastException here.
        mSplashPresenter = (SplashPresenter) presenter;
        // Uses the activity's framework fragment manager because this class extends
        // android.app.DialogFragment, not the androidx one.
        show(baseActivity.getFragmentManager(), "MockEnvironmentDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again by the system (rotation, process restart), the dialog has no presenter, and
        // the splash made again shows a fresh dialog, so this copy closes.
        if (mSplashPresenter == null) {
            // With showsDialog turned off, the fragment does not build a dialog, so onCreateDialog
            // does not run for this copy.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.view_environment_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(view);
        // Parses the bundled mock file into ServiceData; both the environment options and the
        // service rows come from this one response.
        ServiceData mockResponse = MockUtil.getMockResponse("mockdata/ServiceData.json", ServiceData.class);
        environmentList = getEnvironmentList(mockResponse);
        RadioGroup rgEnvironment = view.findViewById(R.id.rg_environment);
        RadioButton rdEnv1 = rgEnvironment.findViewById(R.id.rd_env1);
        RadioButton rdEnv2 = rgEnvironment.findViewById(R.id.rd_env2);
        // Radio buttons one and two map to list indices 0 and 1, so the list is expected to hold
        // at least two entries.
        if (environmentList != null && !environmentList.isEmpty()) {
            String env1 = "Environment (" + environmentList.get(0).getEnvironmentUrl() + ")";
            String env2 = "Environment (" + environmentList.get(1).getEnvironmentUrl() + ")";
            rdEnv1.setText(env1);
            rdEnv2.setText(env2);
            // The stored base URL selects a radio button by case-insensitive match; an empty or
            // unknown value is replaced by a fixed default and the first button is checked.
            String baseUrl = PreferenceManager.getString("baseUrl");
            if (!TextUtils.isEmpty(baseUrl) && baseUrl.equalsIgnoreCase(environmentList.get(0).getEnvironmentUrl())) {
                rdEnv1.setChecked(true);
            } else if (!TextUtils.isEmpty(baseUrl) && baseUrl.equalsIgnoreCase(environmentList.get(1).getEnvironmentUrl())) {
                rdEnv2.setChecked(true);
            } else {
                PreferenceManager.putString("baseUrl", "https://api1.rental.example/mobapi/");
                rdEnv1.setChecked(true);
            }
        }
        // Attached after the initial setChecked calls, so preselecting a button does not rewrite
        // the preference through onCheckedChanged.
        rgEnvironment.setOnCheckedChangeListener(this);
        servicesList = view.findViewById(R.id.rv_services);
        servicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        CheckBox chkboxAllService = view.findViewById(R.id.chkbx_all_service);
        boolean isAllServices = PreferenceManager.getBoolean("allServices", false);
        chkboxAllService.setChecked(isAllServices);
        // The adapter has to exist before mockWithAll or mockWithSingle runs, since both attach
        // it; each row's checked flag has already been restored from preferences.
        serviceListAdapter = new ServiceListAdapter(getActivity(), getUpdatedServiceList(mockResponse));
        if (isAllServices) {
            // The initial mode is applied before the check box listener is attached, so the
            // setChecked above does not trigger the listener.
            mockWithAll();
        } else {
            mockWithSingle();
        }
        chkboxAllService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceManager.putBoolean("allServices", isChecked);
                if (isChecked) {
                    mockWithAll();
                } else {
                    mockWithSingle();
                }
            }
        });
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        mDialog = dialogBuilder.create();
        // Lets onKey intercept the back key before the dialog's default handling.
        mDialog.setOnKeyListener(this);
        return mDialog;
    }

    private void mockWithAll() {
        MockUtil.mockAllService();
        serviceListAdapter.notifyDataSetChanged();
        servicesList.setAdapter(serviceListAdapter);
        // In all-services mode the per-service list is hidden.
        servicesList.setVisibility(View.GONE);
    }

    private void mockWithSingle() {
        MockUtil.clearMockPreferences();
        serviceListAdapter.notifyDataSetChanged();
        servicesList.setAdapter(serviceListAdapter);
        // In single-service mode the list is visible so services can be toggled one by one.
        servicesList.setVisibility(View.VISIBLE);
    }

    /**
     * Extract the environmentList from ServiceData
     */
    private List<ServiceData.EnvironmentList> getEnvironmentList(ServiceData mockResponse) {
        return mockResponse.getServiceData().getEnvironmentList();
    }

    /**
     * Extract the ServiceList
     */
    private List<ServiceData.ServiceList> getUpdatedServiceList(ServiceData serviceData) {
        // A null response yields an empty list, which the adapter shows as no rows.
        List<ServiceData.ServiceList> updatedList = new ArrayList<>();
        if (serviceData == null) {
            return updatedList;
        }
        for (ServiceData.ServiceList serviceList : serviceData.getServiceData().getServiceList()) {
            // Restores each row's checked state from the preference stored under its service key,
            // defaulting to false.
            serviceList.setChecked(PreferenceManager.getBoolean(serviceList.getServiceKey(), false));
            updatedList.add(serviceList);
        }
        return updatedList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                loadNextScreen();
                break;
        }
    }

    private void loadNextScreen() {
        // The presenter continues the splash flow before the dialog is closed.
        mSplashPresenter.onAfterSplash();
        mDialog.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int key, KeyEvent keyEvent) {
        // Back is consumed on both down and up events, so the dialog is never cancelled by the
        // default handling, and only the up event continues the flow, so one press calls
        // onAfterSplash once.
        if (key == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                loadNextScreen();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // The checked radio id picks list index 0 or 1, and that environment's URL becomes the
        // stored base URL.
        switch (checkId) {
            case R.id.rd_env1:
                PreferenceManager.putString("baseUrl", environmentList.get(0).getEnvironmentUrl());
                break;
            case R.id.rd_env2:
                PreferenceManager.putString("baseUrl", environmentList.get(1).getEnvironmentUrl());
                break;
        }
    }

    class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceListViewHolder> {
        private List<ServiceData.ServiceList> serviceDataList;
        private Context context;

        ServiceListAdapter(Context context, List<ServiceData.ServiceList> serviceDataList) {
            this.context = context;
            this.serviceDataList = serviceDataList;
        }

        @Override
        public ServiceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //This method inflates the View for RecyclerView List Item
            View view = LayoutInflater.from(context).inflate(R.layout.view_environment_row, parent, false);
            return new ServiceListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ServiceListViewHolder viewHolder, int position) {
            //This method is called when binding data to the view holder for a RecyclerView List Item
            viewHolder.setData(serviceDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return serviceDataList.size();
        }

        class ServiceListViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
            private TextView serviceName;
            private TextView service;
            private CheckBox serviceChkBx;

            ServiceListViewHolder(View itemView) {
                super(itemView);
                this.service = itemView.findViewById(R.id.tv_service);
                this.serviceName = itemView.findViewById(R.id.tv_service_name);
                this.serviceChkBx = itemView.findViewById(R.id.chkbx_service);
                serviceChkBx.setOnCheckedChangeListener(this);
            }

            /**
             * Set the data fetched from ServiceData to TextViews and CheckBox
             */
            void setData(ServiceData.ServiceList serviceList) {
                this.service.setText(serviceList.getService());
                this.serviceName.setText(serviceList.getServiceKey());
                this.serviceChkBx.setTag(serviceList);
                // The tag is set before setChecked so that, if setChecked fires onCheckedChanged
                // on a recycled holder, the listener updates the newly bound item rather than the
                // previous one.
                this.serviceChkBx.setChecked(serviceList.getChecked());
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The tag holds the item bound in setData, which is the item this toggle belongs
                // to.
                ServiceData.ServiceList service = (ServiceData.ServiceList) compoundButton.getTag();
                service.setChecked(isChecked);
                // Written at once under the same key that getUpdatedServiceList reads, so the
                // choice survives the next time the dialog opens.
                PreferenceManager.putBoolean(service.getServiceKey(), isChecked);
            }
        }
    }

}
