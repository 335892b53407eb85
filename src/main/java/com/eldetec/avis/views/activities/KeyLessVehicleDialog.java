/*
 * Shows a dialog with no title bar that holds a tabbed pager of car-detail pages and a
 * phone-to-vehicle connection row, which starts in a loading state and switches to a connected
 * message after a delay. newInstance stores the requested tab in a static field before it builds
 * the dialog, and onCreate applies the dialog style. onCreateView then inflates the layout, wires
 * the pager and tabs, and starts the delayed status update.
 */
package com.eldetec.avis.views.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.eldetec.avis.views.adapters.DetailCarAdapter;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.google.android.material.tabs.TabLayout;

public class KeyLessVehicleDialog extends DialogFragment {
    /**
     * Shared by all instances: each newInstance call overwrites it, and initViews reads it only
     * when the view is built, so a dialog opens on the tab most recently requested. It is not
     * stored in the fragment arguments, so once the process restarts it holds its default of 0.
     */
    private static int index;

    public static KeyLessVehicleDialog newInstance(int tabIndex) {
        index = tabIndex;
        return new KeyLessVehicleDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_key_less_vehicle, container, false);
        initViews(view);
        initWalkUpRentalView(view);
        return view;
    }

    private void initViews(View view) {
        ViewPager viewPager = view.findViewById(R.id.key_less_vehicle_viewpager);
        // The adapter is given false and no vehicle, while MyCarMoreDetailActivity passes true and
        // a Vehicle to the same constructor.
        DetailCarAdapter detailCarAdapter = new DetailCarAdapter(getActivity(), getChildFragmentManager(), false, null);
        viewPager.setAdapter(detailCarAdapter);
        TabLayout tabLayout = view.findViewById(R.id.cv_key_less_vehicle_tabs);
        tabLayout.setupWithViewPager(viewPager);

        view.findViewById(R.id.iv_key_less_vehicle_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Runs after setupWithViewPager, so the tab strip follows the pager to the stored page.
        viewPager.setCurrentItem(index);
    }

    private void initWalkUpRentalView(View view) {
        // With no attached activity nothing is shown, no timer is posted, and the row keeps its
        // layout defaults.
        if (getActivity() != null) {
            ProgressBar progressBar = view.findViewById(R.id.loading_progress);
            progressBar.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_view_phone_connected_to_vehicle).setVisibility(View.VISIBLE);
            CustomTextView tvMsgPhoneConnected = view.findViewById(R.id.tv_phone_connected_to_vehicle);
            tvMsgPhoneConnected.setText("Loading connection status...");
            ImageView ivConnectedStatus = view.findViewById(R.id.iv_phone_connected_to_vehicle_status);
            // The icon resource is set now, but setVisibility(VISIBLE) happens only in the delayed
            // callback from setTimer.
            ivConnectedStatus.setImageResource(R.drawable.ic_icon_right);
            view.findViewById(R.id.iv_phone_connected_to_vehicle_info).setVisibility(View.GONE);
            setTimer(progressBar, tvMsgPhoneConnected, ivConnectedStatus);
        }
    }

    // Shows the connected status after a fixed delay.
    private void setTimer(final ProgressBar progressBar, final TextView tvMessage, final ImageView ivConnectedStatus) {
        // new Handler() binds to the calling thread's looper, here the main thread that runs
        // onCreateView, so the callback may touch the views. The 5000 ms post is not cancelled on
        // dismiss; the callback checks for detachment instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // getActivity() returns null once the fragment is detached, and returning here
                // keeps getString from being called on null.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                tvMessage.setText(getActivity().getString(R.string.txt_msg_phone_connected_to_vehicle));
                ivConnectedStatus.setVisibility(View.VISIBLE);
            }
        }, 5000);

    }


}
