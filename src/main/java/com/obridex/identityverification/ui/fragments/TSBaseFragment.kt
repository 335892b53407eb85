/*
 * Generic fragment that hosts a base view wrapping a content view for one screen-state type.
 * onCreateView inflates the container binding. onViewCreated detaches baseView from any earlier
 * parent, gives it the content view, adds it to the container, and applies the state passed in the
 * arguments under DATA_MODEL. After that, updateContent pushes new states into the same content
 * view. The binding is valid only between onCreateView and onDestroyView.
 */
package com.obridex.identityverification.ui.fragments

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.customviews.TSBaseContentView
import com.obridex.identityverification.ui.customviews.TSBaseView
import com.obridex.idv.databinding.TSBaseFragmentBinding

abstract class TSBaseFragment<
        SCREEN_STATE: TSScreenState,
        BASE_CONTENT_VIEW: TSBaseContentView<SCREEN_STATE>,
        BASE_VIEW: TSBaseView<SCREEN_STATE, BASE_CONTENT_VIEW>> : Fragment(), IUpdatingContent<SCREEN_STATE> {

    private var _binding: TSBaseFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    abstract val baseView: BASE_VIEW
    abstract val baseContentView: BASE_CONTENT_VIEW

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TSBaseFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // baseView can outlive the fragment's view, for example when a subclass creates it lazily.
        // Adding a view that still has a parent throws, so it is first removed from the old
        // hierarchy.
        if (baseView.parent != null) {
            (baseView.parent as? ViewGroup)?.removeView(baseView)
        }
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        baseView.setContent(requireActivity(), baseContentView)
        binding.baseFragmentContainer.addView(baseView, params)

        arguments?.let {
            // If the key is absent or holds no TSScreenState, nothing is applied and the content
            // stays empty until updateContent is called.
            val model = it.parcelable<TSScreenState>(DATA_MODEL)
            model?.let { model -> setContentData(baseContentView, model) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setContentData(currentBaseContentView: BASE_CONTENT_VIEW,  model: TSScreenState) {
        if (model is TSScreenState){
            currentBaseContentView.setContentData(model as SCREEN_STATE)
        }
    }

    private inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? = when {
        // API 33 added the typed getParcelable overload. Older versions use the deprecated call
        // with a safe cast, so a value of the wrong type yields null.
        Build.VERSION.SDK_INT >= 33 -> getParcelable(key, T::class.java)
        else -> @Suppress("DEPRECATION") getParcelable(key) as? T
    }

    /**
     * Can be called repeatedly to refresh the content view that the fragment already shows.
     */
    override fun updateContent(screenState: SCREEN_STATE) {
        setContentData(baseContentView, screenState)
    }

    companion object {
        const val DATA_MODEL = "dataModel"
    }

}
