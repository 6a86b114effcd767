/*
 * Intro screen that PermissionsActivity shows before any permission step; its button starts the
 * sequence by calling nextStep. The button's cast requires the host to be PermissionsActivity. The
 * binding is nullable and cleared in onDestroyView because the fragment can outlive its view. The
 * non-null getter is valid only between onCreateView and onDestroyView.
 */
package it.b810group.safetyseat.permissions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.databinding.StartPermissionsFragmentBinding

class PermissionsStartFragment : BaseFragment() {
    var _startPermissionsFragmentBinding: StartPermissionsFragmentBinding? = null
    private val startPermissionsFragmentBinding get() = _startPermissionsFragmentBinding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _startPermissionsFragmentBinding = StartPermissionsFragmentBinding.inflate(inflater, container, false)
        return startPermissionsFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startPermissionsFragmentBinding.startPermissionsRequests.setOnClickListener {
            (activity as PermissionsActivity).nextStep()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _startPermissionsFragmentBinding = null
    }
}
