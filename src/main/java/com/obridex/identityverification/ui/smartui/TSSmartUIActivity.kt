/*
 * Hosts the smart UI verification flow. It swaps fragments in a single container in response to
 * screen events collected from TSIDVSmartUIViewModel, which is created from the start token in the
 * launching intent. Control runs in a loop. The view model emits an event, the activity shows a
 * screen, shows the consent dialog, or launches a permission request or the settings page. The
 * user's response then goes back to the view model as goToNextStep or cancelStep. The activity
 * never advances the flow by itself, apart from finishing on a Finish event.
 */
package com.obridex.identityverification.ui.smartui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.obridex.identityverification.ui.fragments.TSLoadingFragment
import com.obridex.identityverification.ui.smartui.fragments.TSSmartUIFragment
import com.obridex.identityverification.ui.smartui.fragments.TSSmartUIFragmentType
import com.obridex.identityverification.ui.smartui.fragments.start.TSIDVConsentDialogFragment
import com.obridex.identityverification.ui.smartui.models.SmartUIFailedError
import com.obridex.identityverification.ui.smartui.models.SmartUIRecaptureReason
import com.obridex.identityverification.ui.smartui.models.SmartUIScreenEvent
import com.obridex.identityverification.ui.smartui.viewmodel.TSIDVSmartUIViewModel
import com.obridex.identityverification.ui.smartui.viewmodel.TSIDVSmartUIViewModelFactory
import com.obridex.idv.databinding.SmartuiActivityLayoutBinding
import kotlinx.coroutines.launch

class TSSmartUIActivity :
    AppCompatActivity(),
    TSSmartUIFragment.OnActionButtonClickListener,
    TSIDVConsentDialogFragment.TSConsentDialogFragmentListener {

    private var _binding: SmartuiActivityLayoutBinding? = null
    private val binding get() = _binding!!

    /**
     * The factory receives the START_TOKEN_KEY extra, or an empty string when the intent has none.
     */
    private val viewModel: TSIDVSmartUIViewModel by viewModels { TSIDVSmartUIViewModelFactory(application, intent.getStringExtra(START_TOKEN_KEY) ?: "") }

    /**
     * Registered during property initialisation, which happens before onCreate, as the Activity
     * Result API requires. The grant result is ignored: the flow advances whether or not the
     * permission was granted.
     */
    private val requestCameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        viewModel.goToNextStep()
    }

    /**
     * The settings screen returns no useful result code, so the CAMERA permission is checked again
     * after returning. The flow advances if it is now granted and cancels otherwise.
     */
    private val appSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            viewModel.goToNextStep()
        } else {
            viewModel.cancelStep()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = SmartuiActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A loading fragment fills the container until the view model emits its first event.
        showLoadingScreen()
        // lifecycleScope is cancelled only on destroy, so events are still handled while the
        // activity is stopped. The state-loss-tolerant commits below are there for that case.
        lifecycleScope.launch {
            viewModel.smartUIScreenState.collect {
                when (it) {
                    is SmartUIScreenEvent.Consent -> showConsentDialog()
                    is SmartUIScreenEvent.Preparation -> showPreparationScreen(it.buttonText)
                    is SmartUIScreenEvent.Processing -> showProcessingScreen()
                    is SmartUIScreenEvent.Failed -> showFailScreen(reason = it.error, buttonText = it.buttonText)
                    is SmartUIScreenEvent.Recapture -> showRecaptureScreen(reason = it.reason, buttonText = it.buttonText)
                    is SmartUIScreenEvent.Completed -> showCompletedScreen(buttonText = it.buttonText)
                    is SmartUIScreenEvent.Finish -> closeSmartUI()
                    is SmartUIScreenEvent.CameraPermissionNeeded -> showCameraPermissionNeededScreen(it.buttonText)
                    // These events are singletons matched by equality, and they carry no button
                    // text.
                    SmartUIScreenEvent.CameraPermissionRequired -> invokeCameraPermissionRequest()
                    SmartUIScreenEvent.CameraPermissionSettings -> goToCameraPermissionSettings()
                }
            }
        }

        // lifecycleScope runs on Main.immediate, so the collector above has already started
        // collecting when the flow is started here.
        viewModel.startSmartUI()

        // The back press never closes the activity directly. It is turned into a cancel step, and
        // the view model decides what follows.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.cancelStep()
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, the binding getter throws, so setFragment must not run once the activity is
        // destroyed.
        _binding = null
    }

    /**
     * Each screen replaces the previous one synchronously in preparationFragmentContainer.
     * Allowing state loss avoids an exception after onSaveInstanceState, but a change made then is
     * not restored.
     */
    private fun setFragment(fragment: Fragment) = supportFragmentManager.run {
        beginTransaction().replace(binding.preparationFragmentContainer.id, fragment).commitNowAllowingStateLoss()
    }

    /** [TSSmartUIFragment.OnActionButtonClickListener] */
    override fun onActionButtonClick() {
        viewModel.goToNextStep()
    }

    /**
     * The dialog is dismissed before the view model is told, for both accept and dismiss.
     */
    override fun onDialogAccept(dialogFragment: DialogFragment) {
        dialogFragment.dismiss()
        viewModel.goToNextStep()
    }

    override fun onDialogDismiss(dialogFragment: DialogFragment) {
        dialogFragment.dismiss()
        viewModel.cancelStep()
    }

    /** SmartUI fragment methods */
    private fun showPreparationScreen(buttonText: String?) {
        setFragment(TSSmartUIFragment.newInstance(type = TSSmartUIFragmentType.Preparing, buttonTitle = buttonText))
    }

    private fun showProcessingScreen() {
        setFragment(TSSmartUIFragment.newInstance(type = TSSmartUIFragmentType.Processing))
    }

    private fun showConsentDialog() {
        // The dialog is added rather than replacing the container content, so the current screen
        // stays behind it. Unlike setFragment, this commit is asynchronous.
        supportFragmentManager.beginTransaction().add(TSIDVConsentDialogFragment(), "TSIDVConsentDialogFragment").commitAllowingStateLoss()
    }

    private fun showCompletedScreen(buttonText: String?) {
        setFragment(TSSmartUIFragment.newInstance(type = TSSmartUIFragmentType.CompleteEnd, buttonTitle = buttonText))
    }

    /**
     * Falls back to [SmartUIRecaptureReason.ImageMissing] when no reason is given.
     * */
    private fun showRecaptureScreen(reason: SmartUIRecaptureReason?, buttonText: String?) {
        val recaptureReason = reason ?: SmartUIRecaptureReason.ImageMissing
        setFragment(TSSmartUIFragment.newInstance(type = TSSmartUIFragmentType.Recapture(recaptureReason), buttonTitle = buttonText))
    }

    private fun showFailScreen(reason: SmartUIFailedError?, buttonText: String?) {
        // For example, NetworkError maps to ConnectionError. A null reason, or any error other
        // than the two listed, maps to SomethingWentWrong.
        val fragmentType = when (reason) {
            SmartUIFailedError.SessionNotValid -> TSSmartUIFragmentType.SessionNotValidEnd
            SmartUIFailedError.NetworkError -> TSSmartUIFragmentType.ConnectionError
            else -> TSSmartUIFragmentType.SomethingWentWrong
        }
        setFragment(TSSmartUIFragment.newInstance(type = fragmentType, buttonTitle = buttonText))
    }

    private fun showCameraPermissionNeededScreen(buttonText: String?) {
        setFragment(TSSmartUIFragment.newInstance(type = TSSmartUIFragmentType.CameraPermissionNeeded, buttonTitle = buttonText))
    }

    private fun closeSmartUI() {
        this.finish()
    }

    /** SmartUI start fragment methods */
    private fun showLoadingScreen() {
        setFragment(TSLoadingFragment())
    }

    private fun goToCameraPermissionSettings() {
        // The package URI opens this app's own details page in system settings, where the user can
        // grant the camera permission by hand.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        appSettingsLauncher.launch(intent)
    }

    private fun invokeCameraPermissionRequest() {
        requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    companion object {
        /**
         * Intent extra key that callers must use to pass the start token read when the view model
         * is created.
         */
        const val START_TOKEN_KEY = "startToken"
    }
}
