/*
 * Base for the app's fragments. It inflates the layout a subclass names, builds the subclass's
 * presenter, hands that presenter the host activity, a merged state bundle and the root view, and
 * then forwards resume and pause to it. The IBaseView calls for errors, alerts and progress are
 * passed to the host BaseActivity and dropped when there is none. Subclasses supply
 * getFragmentLayout and may override onCreateFragmentPresenter, initialize and getCurrentActivity.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.views.interfaces.IBaseView;
import com.localytics.androidx.Localytics;

public abstract class BaseFragment extends Fragment implements IBaseView {
    /**
     * Root view set in onCreateView; subclasses use it, and it is null until then.
     */
    protected View mBaseView;
    /**
     * Null before onCreateView or when a subclass returns no presenter, which is why the lifecycle
     * methods check it.
     */
    private BaseFragmentPresenter mFragmentPresenter;

    BaseFragmentPresenter getFragmentPresenter() {
        return mFragmentPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Not attached here; the container only supplies the layout parameters.
        mBaseView = inflater.inflate(getFragmentLayout(), container, false);
        // Saved state takes priority; the arguments supply any keys it lacks.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        } else if (getArguments() != null) {
            bundle = new Bundle(getArguments());
            bundle.putAll(savedInstanceState);
        }
        // Built before initialize so subclasses can rely on it there; a new presenter is created
        // every time the view is recreated.
        mFragmentPresenter = onCreateFragmentPresenter();
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onCreate(getCurrentActivity(), bundle, mBaseView);
        }
        initialize();
        // consume touches so they don't reach views underneath this fragment
        mBaseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        return mBaseView;
    }

    /**
     * Default presenter; subclasses return their own, or null for none.
     */
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new BaseFragmentPresenter(this);
    }

    protected void initialize() {
    }

    /**
     * Subclasses narrow the return type with a cast; the result is null when the fragment is not
     * attached.
     */
    protected BaseActivity getCurrentActivity() {
        return (BaseActivity) getActivity();
    }

    public void start(Class<? extends BaseActivity> activity) {
        final Intent intent = new Intent(getCurrentActivity(), activity);
        startActivity(intent);
    }

    /**
     * Same as the single-argument start, but copies the bundle's entries into the intent extras.
     */
    public void start(Class<? extends BaseActivity> activity, Bundle bundle) {
        final Intent intent = new Intent(getCurrentActivity(), activity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public abstract int getFragmentLayout();

    @Override
    public void onResume() {
        super.onResume();
        // Uploads queued analytics on every resume, before the presenter resumes.
        Localytics.upload();
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onPause();
        }
    }

    @Override
    public void showNetworkError() {
        // Each forwarding method checks for the activity first, so calls made after detach are
        // ignored rather than throwing.
        if (getCurrentActivity() != null) {
            getCurrentActivity().showNetworkError();
        }
    }

    @Override
    public void showAlertDialog(final int message) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showAlertDialog(message);
        }
    }

    @Override
    public void showAlertDialog(final String message) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showAlertDialog(message);
        }
    }

    @Override
    public void showProgress(final boolean progress) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showProgress(progress);
        }
    }

    @Override
    public void showProgress(final boolean progress, IRequestListener requestListener) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showProgress(progress, requestListener);
        }
    }

    @Override
    public void dismissProgress() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().dismissProgress();
        }
    }

    @Override
    public void showSpannableAlertDialog(Spannable title, Spannable message, String buttonText) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showSpannableAlertDialog(title, message, buttonText);
        }
    }
}
