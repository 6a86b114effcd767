/*
 * Shows one step of connecting a device: it takes the Device placed in its arguments by
 * newInstance, fills the instruction text and image from that device, and on the scan button press
 * replaces itself with a ScanFragment for the same device. Instances must be created through
 * newInstance, or onViewCreated fails. The view binding is usable only between onCreateView and
 * onDestroyView.
 */
package it.b810group.safetyseat.deviceconnection.startscan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.SeatConnectionStepStartScanBinding
import it.b810group.safetyseat.deviceconnection.scan.ScanFragment
import it.b810group.safetyseat.models.Device

class StartScanFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the old view
     * hierarchy while it sits on the back stack.
     */
    var _seatConnectionStepStartScanBinding: SeatConnectionStepStartScanBinding? = null

    /**
     * Throws if read while the backing binding is null, meaning before onCreateView or after
     * onDestroyView.
     */
    private val seatConnectionStepStartScanBinding: SeatConnectionStepStartScanBinding
        get() = _seatConnectionStepStartScanBinding!!

    companion object {

        val BACKSTACK_NAME = "STEP_START_SCAN"
        private val EXTRA_DEVICE_TYPE = "arguments.extra.DEVICE_TYPE"

        fun newInstance(device: Device): StartScanFragment {
            val fragment = StartScanFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_DEVICE_TYPE, device)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _seatConnectionStepStartScanBinding = SeatConnectionStepStartScanBinding.inflate(inflater, container, false)
        return seatConnectionStepStartScanBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment has no arguments or the device key is absent.
        val device: Device = arguments?.getParcelable(EXTRA_DEVICE_TYPE)!!

        seatConnectionStepStartScanBinding.scanInstructions.setText(device.scanInstructionTextResource)
        seatConnectionStepStartScanBinding.deviceImage.setImageResource(device.scanImageResource)

        seatConnectionStepStartScanBinding.scanButton.setOnClickListener {
            // Adding to the back stack lets Back return to this step. If fragmentManager is null,
            // the safe-call chain does nothing and the click has no effect.
            fragmentManager?.beginTransaction()?.replace(R.id.fragmentContainer, ScanFragment.newInstance(device))
                ?.addToBackStack(ScanFragment.BACKSTACK_NAME)?.commit()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _seatConnectionStepStartScanBinding = null
    }

}
