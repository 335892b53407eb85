/*
 * Edits the user's saved preferences and lets them pick a preferred location. The location search
 * is launched through the host activity with request code 302 and the "isFromPrefModel" extra.
 * When onActivityResult receives that code, the returned LocationDetails is passed to the
 * presenter and the location view is refreshed.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.EditPrefsInfoPresenter;
import com.eldetec.avis.views.activities.EditPrefInfoActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.views.interfaces.IEditPrefsInfoView;
import com.lorviren.androidapp.R;

public class EditPrefsInfoFragment extends BaseFragment implements IEditPrefsInfoView{

    private EditPrefsInfoPresenter editPrefsInfoPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_edit_prefs_info;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        editPrefsInfoPresenter = new EditPrefsInfoPresenter(this);
        return editPrefsInfoPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((EditPrefInfoActivity)getActivity()).isHomeBack(false);
    }

    @Override
    public void loadLocationSearchScreen() {
        Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
        intent.putExtra("isFromPrefModel", true);
        // Because the launch goes through the activity, the result arrives at the activity's
        // onActivityResult rather than directly at this fragment.
        getActivity().startActivityForResult(intent, 302);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent is ignored. The result code is not checked, so any returned intent
        // with code 302 is applied, including a null location.
        if(data !=null && requestCode == 302){
            LocationDetails locationDetails = data.getParcelableExtra("return_location");
            editPrefsInfoPresenter.setLocationDetails(locationDetails);
            editPrefsInfoPresenter.initSelectLocView();
        }
    }
}
