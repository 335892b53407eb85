package com.obridex.identityverification.ui.smartui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.identityverification.image_processing.loadImage
import com.obridex.identityverification.ui.smartui.fragments.end.TSSmartUIConnectionErrorFragment
import com.obridex.identityverification.ui.smartui.fragments.end.TSSmartUIProcessingFragment
import com.obridex.identityverification.ui.smartui.fragments.end.TSSmartUISessionNotValidFragment
import com.obridex.identityverification.ui.smartui.fragments.end.TSSmartUISomethingWentWrongFragment
import com.obridex.identityverification.ui.smartui.fragments.end.TSSmartUSCompletedFragment
import com.obridex.identityverification.ui.smartui.fragments.end.retry.TSSmartUIRetryFragment
import com.obridex.identityverification.ui.smartui.fragments.start.TSPreIDVSDKUIFragment
import com.obridex.identityverification.ui.smartui.fragments.start.TSSmartUICameraPermissionsRequiredFragment
import com.obridex.idv.databinding.TsSmartUiFragmentBinding

import kotlin.jvm.JvmStatic

/**
 * The root Smart UI fragment that provides all the necessary features to the inheritance fragment.
 * It inflates the content view inherited from the child into a Smart UI
 * container and defines how it is calling the buttons’ action
 * back to the activity.
 * @property contentViewViewBinding The way to inflate the child fragment.
 * @property manageContentView The way to manage the child fragment; the callback is called
 * after inflating the fragment.
 */
internal abstract class TSSmartUIFragment : Fragment() {

    /**
     * The way to inflate the child fragment.
     */
    abstract fun contentViewViewBinding(viewGroup: ViewGroup): ViewBinding

    /**
     * The way to manage the child fragment; the callback is called after inflating the fragment.
     */
    abstract fun manageContentView(view: ViewBinding)

    companion object {

        /**
         * Call this function to get an instance of a Smart UI fragment.
         * @param type the type of Smart UI fragment to instantiate.
         * @return a Smart UI fragment instance.
         */
        @JvmStatic
        fun newInstance(type: TSSmartUIFragmentType, buttonTitle:String? = null): TSSmartUIFragment {
            // This when is used as a value, so it must cover every TSSmartUIFragmentType and a new
            // type needs a branch here.
            val fragment = when(type) {
                TSSmartUIFragmentType.CompleteEnd -> TSSmartUSCompletedFragment()
                TSSmartUIFragmentType.SessionNotValidEnd -> TSSmartUISessionNotValidFragment()
                TSSmartUIFragmentType.Processing -> TSSmartUIProcessingFragment()
                TSSmartUIFragmentType.Preparing -> TSPreIDVSDKUIFragment()
                TSSmartUIFragmentType.SomethingWentWrong -> TSSmartUISomethingWentWrongFragment()
                TSSmartUIFragmentType.CameraPermissionNeeded -> TSSmartUICameraPermissionsRequiredFragment()
                TSSmartUIFragmentType.ConnectionError -> TSSmartUIConnectionErrorFragment()
                is TSSmartUIFragmentType.Recapture -> TSSmartUIRetryFragment(reason = type.reason)
            }
            // Arguments are set only for a non-null title. Without them, buttonTitle stays null
            // and the continue button is hidden.
            buttonTitle?.let { setArguments(fragment, buttonTitle) }
            return fragment
        }

        private const val BUTTON_TITLE = "buttonTitle"

        // The title is kept in the arguments Bundle so that it survives when the system recreates
        // the fragment.
        private fun setArguments(fragment: TSSmartUIFragment, buttonTitle: String?): Unit =
            fragment.setArguments(Bundle().apply { putString(BUTTON_TITLE, buttonTitle) })
    }

    private var _binding: TsSmartUiFragmentBinding? = null

    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding
        get() = _binding!!


    private var buttonTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            buttonTitle = it.getString(BUTTON_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TsSmartUiFragmentBinding.inflate(inflater, container, false)

        // A null or empty title makes the button GONE, so it takes no space. Otherwise the title
        // becomes its label.
        if(buttonTitle.isNullOrEmpty()) {
            binding.smartUiScreenContainerContinueButton.visibility = View.GONE
        } else {
            binding.smartUiScreenContainerContinueButton.text = buttonTitle
        }

        binding.smartUiScreenContainerContinueButton.setOnClickListener {
            // After onDetach the listener is null, so clicks do nothing.
            onActionButtonClickListener?.onActionButtonClick()
        }

        binding.smartUiScreenContainerIcon.apply {
            // If branding or its logo URL is null, an empty string is passed instead.
            loadImage(
                TSIDVConfigManager.currentConfig.branding?.logoUrl.orEmpty(),
                null
            )
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child content is added only after the container view exists. manageContentView runs
        // last, so the child's views are already attached and constrained.
        binding.smartUiScreenContainer.apply container@{
            val contentBinding = contentViewViewBinding(this)
            contentBinding.root.apply {
                // ConstraintSet addresses views by id, and an inflated root may have none.
                id = View.generateViewId()
                addView(
                    this,
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }
            // The current constraints are cloned first so they are kept. A vertical bias of 0.2
            // then puts 20% of any free space above the content and 80% below it.
            ConstraintSet().apply {
                clone(this@container)
                setVerticalBias(contentBinding.root.id, 0.2f)
                applyTo(this@container)
            }
            manageContentView(contentBinding)
        }
    }


    private var onActionButtonClickListener: OnActionButtonClickListener? = null

    interface OnActionButtonClickListener {
        fun onActionButtonClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement OnActionButtonClickListener, or attaching fails with
        // ClassCastException.
        onActionButtonClickListener =
            try {
                activity as TSSmartUIFragment.OnActionButtonClickListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$parentFragment must implement onActionButtonClickListener")
            }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to the activity after detaching.
        onActionButtonClickListener = null
    }
}
