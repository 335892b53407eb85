/*
 * Runs the identity-verification wizard and drives its screens from the view model's screen-state
 * stream. The view model is built from the action parceled into the launching intent under
 * INITIALIZED_ACTION, which picks both the start mode and the image-detection provider. Each state
 * emitted after that either updates the fragment already shown, when the new state has the same
 * class as the old one, or replaces the fragment in the single container. A Finish state closes
 * the activity. Camera captures, the cancel dialog's negative button and back presses are passed
 * to the view model.
 */
package com.obridex.identityverification.ui

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.logic.TSIDVViewModel
import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.logic.TSViewModelFactory
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.imp.networking.TSCameraImageDetectionNetworkProvider
import com.obridex.identityverification.logic.imagedetction.imp.networking.TSCameraImageFaceDetectionNetworkProvider
import com.obridex.identityverification.ui.camera.TSCameraViewListener
import com.obridex.identityverification.ui.fragments.IUpdatingContent
import com.obridex.identityverification.ui.fragments.TSLoadingFragment
import com.obridex.identityverification.ui.fragments.TSUserCancelSessionDialogFragment
import com.obridex.identityverification.ui.fragments.camera.TSCameraDocumentFragment
import com.obridex.identityverification.ui.fragments.camera.TSCameraSelfieFragment
import com.obridex.idv.R
import com.obridex.idv.databinding.TSVidWizardActivityLayoutBinding
import kotlin.properties.Delegates

internal class TSVIDWizardActivity : AppCompatActivity(), TSCameraViewListener, TSUserCancelSessionDialogFragment.TSUserCancelSessionListener {

    private lateinit var binding: TSVidWizardActivityLayoutBinding

    /**
     * The factory lambda runs only on first access of viewModel, which is the observe call in
     * onCreate, so intent extras are readable by then.
     */
    private val viewModel: TSIDVViewModel by viewModels {
        // A missing extras bundle or a missing or mistyped parcel both give null here.
        val initializedActions: InitializedActions? = intent.extras?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.parcelable(INITIALIZED_ACTION)
            } else {
                it.getParcelable<Parcelable>(INITIALIZED_ACTION) as? InitializedActions
            }
        }

        // Null means there was no usable action, and the view model receives a null start mode.
        val initializeType: TSIDVViewModel.InitializeType? = when (initializedActions) {
            is InitializedActions.Start -> TSIDVViewModel.InitializeType.Start
            is InitializedActions.StartFaceAuth -> TSIDVViewModel.InitializeType.StartFaceAuth
            is InitializedActions.Recapture -> TSIDVViewModel.InitializeType.Recapture
            null -> null
        }

        // Recapture passes the previous user token and session ID on to the provider, while Start
        // passes none. StartFaceAuth falls to the else branch and gets the face-detection provider
        // with its deviceSessionId.
        val imageDetectionProvider: TSCameraImageDetectionProvider = when (initializedActions) {
            is InitializedActions.Recapture -> TSCameraImageDetectionNetworkProvider(this, initializedActions.baseUrl, initializedActions.startToken, UserParameters(initializedActions.previousUserToken, initializedActions.previousSessionID, null))
            is InitializedActions.Start -> TSCameraImageDetectionNetworkProvider(this, initializedActions.baseUrl, initializedActions.startToken, null)
            null -> TSCameraImageDetectionNetworkProvider(this, initializedActions?.baseUrl , initializedActions?.startToken, null)
            else -> TSCameraImageFaceDetectionNetworkProvider(this, initializedActions?.baseUrl , null, initializedActions?.deviceSessionId, null)
        }
        TSViewModelFactory(application, initializeType, imageDetectionProvider)
    }

    companion object {
        const val INITIALIZED_ACTION = "initializedActions"
    }

    /**
     * The observer runs after each assignment and is given both the old and new state. A null new
     * state is ignored, and the first non-null state always navigates because the old value is
     * null.
     */
    private var currentUIState: TSScreenState? by Delegates.observable(null) { property, oldValue, newValue ->
        newValue?.let {
            // If the state change was simply one state to another, but they are both the same type, then we adjust the
            // content if the currently shown fragment supports Updating Content and it is of the same type.
            if (oldValue != null && oldValue::class.java == newValue::class.java) {
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.let { curFrag ->
                    if (curFrag is IUpdatingContent<*>) {
                        // Updating happens only when the shown fragment declares this exact state
                        // class. For example, a second DocumentCamera state while a loading
                        // fragment is still shown is dropped without any change.
                        if (curFrag.screenStateType == newValue::class.java) {
                            @Suppress("UNCHECKED_CAST")
                            (curFrag as IUpdatingContent<TSScreenState>).updateContent(newValue)
                        }
                    }
                }
            } else {
                // If the state change is one of different types, then we change the fragment
                if (oldValue != null && oldValue::class.java == TSScreenState.Loading::class.java) {
                    binding.root.setBackgroundColor(Color.BLACK)
                    hideToolbar()
                }
                navigateTo(newValue)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Don't allow screen to rotate
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding = TSVidWizardActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each showDialog emission opens a new cancel dialog tagged "cancelDialog".
        viewModel.showDialog.observe(this) {
            try {
                // FragmentManager can throw here, for example after the instance state has been
                // saved, so the call is wrapped in try.
                TSUserCancelSessionDialogFragment().show(supportFragmentManager, "cancelDialog")
            } catch (ex: Throwable) {
                // failures to show the dialog are ignored
            }
        }
        viewModel.screenState.observe(this) {
            // An empty title hides the app bar with INVISIBLE, so it still takes up layout space.
            binding.appBarLayout.visibility = if (it.screenTitle.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            binding.screenTitle.text = it.screenTitle
            // The title is set before this assignment, and the assignment is what triggers
            // navigation or an in-place update.
            currentUIState = it
        }

        // Tying the callback to this activity's lifecycle makes every back press go to the view
        // model, not to finishing the activity.
        onBackPressedDispatcher.addCallback(this) { viewModel.onBackButtonClick() }
    }

    private fun hideToolbar() {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The status bar turns black to match the background set when leaving Loading.
        this.window.statusBarColor = ContextCompat.getColor(this, com.ts.coresdk.R.color.black)
        supportActionBar?.hide()
    }

    private fun navigateTo(screenState: TSScreenState) {
        // The when has no else branch, so a new TSScreenState subtype will not compile until it is
        // given a fragment here.
        val fragment = when (screenState) {
            is TSScreenState.DocumentCamera -> TSCameraDocumentFragment()
            is TSScreenState.SelfieCamera -> TSCameraSelfieFragment()
            is TSScreenState.Finish -> null
            is TSScreenState.Loading -> TSLoadingFragment()
        }
        if (fragment != null) {
            val bundle = Bundle().apply {
                // The full state reaches the new fragment as its "dataModel" argument.
                putParcelable("dataModel", screenState)
            }
            fragment.arguments = bundle
            // replace() without addToBackStack means earlier wizard fragments are not kept for
            // back navigation.
            supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, fragment).commit()
        } else {
            this.finish()
        }
    }

    private inline fun <reified T: TSScreenState> updateCurrent(screenState: T) {
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.let { curFrag ->
            if (curFrag is IUpdatingContent<*>) {
                if (curFrag.screenStateType == screenState::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    (curFrag as IUpdatingContent<TSScreenState>).updateContent(screenState)
                }
            }
        }
    }

    /**
     * On API 33 and above the typed lookup is used. On older versions a parcel of the wrong type
     * becomes null through the safe cast.
     */
    private inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? = when {
        Build.VERSION.SDK_INT >= 33 -> getParcelable(key, T::class.java)
        else -> getParcelable<Parcelable>(key) as? T
    }

    override fun onTakePhotoClicked(image: Bitmap, cameraProviderResponseTime: Long) {
        // The capture time is passed through unchanged, together with the bitmap.
        viewModel.uploadImage(image, cameraProviderResponseTime)
    }

    override fun onTakePhotoCapturedFailed(t: Throwable?) {
        viewModel.takePictureFailed(t)
    }

    override fun onDialogPositiveClick() {

    }

    override fun onDialogNegativeClick() {
        // The negative button is the one the view model treats as leaving the session.
        viewModel.onLeaveDialogButtonClick()
    }

}
