/*
 * Runs the barcode scanning step. The camera starts when the view is created, or a permission
 * request is made if the permission is missing. The camera stops on pause and on view destruction,
 * and starts again on resume. onPermissionsChanged either starts the camera or shows an error
 * dialog whose callback goes back. The first non-null scan result pops the back stack and opens
 * DeviceInformationFragment with the Device from the arguments and the scanned text.
 */
package it.b810group.safetyseat.deviceconnection.scan

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.zxing.Result
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.SeatConnectionStepScanBinding
import it.b810group.safetyseat.deviceconnection.deviceinformation.DeviceInformationFragment
import it.b810group.safetyseat.models.Device
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanFragment : BaseFragment(), ZXingScannerView.ResultHandler {

    private var _seatConnectionStepScanBinding: SeatConnectionStepScanBinding? = null
    private val seatConnectionStepScanBinding get() = checkNotNull(_seatConnectionStepScanBinding)

    /**
     * Holds the camera permission error dialog while one is shown, and null otherwise. onResume
     * dismisses it if the permission has since been granted.
     */
    var cameraDialog: Dialog? = null

    /** Set when a pause let the running camera go, so that the resume takes it again. */
    private var cameraStopped = false

    companion object {
        val BACKSTACK_NAME = "STEP_SCAN"

        private val EXTRA_DEVICE_TYPE = "arguments.extra.DEVICE_TYPE"

        /**
         * Stores the Device as a Parcelable argument. handleResult reads it back with !!, which
         * throws if the fragment was not built through this factory.
         */
        fun newInstance(device: Device): ScanFragment {
            val fragment = ScanFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_DEVICE_TYPE, device)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _seatConnectionStepScanBinding = SeatConnectionStepScanBinding.inflate(inflater, container, false)
        return seatConnectionStepScanBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without permission, this only asks for it, and the camera is started later through
        // onPermissionsChanged.
        startCamera()
        seatConnectionStepScanBinding.scannerView.setResultHandler(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before the binding is cleared, because stopCamera reads the binding.
        stopCamera()
        _seatConnectionStepScanBinding = null
    }

    private fun startCamera() {
        if (hasCameraPermission()) {
            seatConnectionStepScanBinding.scannerView.startCamera()
        } else {
            requestCameraPermission()
        }
    }

    private fun stopCamera() {
        seatConnectionStepScanBinding.scannerView.stopCamera()
    }

    override fun onPause() {
        super.onPause()
        // This is set only when the permission is held, since the camera was never started without
        // it. For example, a pause while the permission prompt is up stores false, so resume does
        // not start the camera on its own.
        cameraStopped = hasCameraPermission()
        if (cameraStopped) stopCamera()
    }

    override fun onResume() {
        super.onResume()
        if (cameraStopped) {
            cameraStopped = false
            startCamera()
        }
        // Covers the case where the permission is granted elsewhere while the error dialog is
        // open. On return, the dialog is dismissed and the permission change is replayed, which
        // starts the camera.
        if (cameraDialog?.isShowing == true && hasCameraPermission()) {
            cameraDialog?.dismiss()
            onPermissionsChanged(Manifest.permission.CAMERA)
        }
    }


    override fun onPermissionsChanged(vararg permissions: String) {
        super.onPermissionsChanged(*permissions)
        // Permissions other than CAMERA are handled only by the super call.
        for (permission in permissions) {
            when (permission) {
                Manifest.permission.CAMERA -> {
                    cameraDialog?.dismiss()
                    cameraDialog = null
                    if (hasCameraPermission()) {
                        startCamera()
                    } else {
                        cameraDialog = baseActivity?.showCameraPermissionError { activity?.onBackPressed() }
                    }
                }
            }
        }
    }

    override fun handleResult(rawResult: Result?) {
        if (rawResult != null) {
            // The !! throws a NullPointerException if the arguments lack the device.
            val device: Device = arguments?.getParcelable(EXTRA_DEVICE_TYPE)!!
            // Leave the scan step out of the back stack before showing the device information
            fragmentManager?.popBackStack()
            fragmentManager?.run {
                beginTransaction()
                    .replace(R.id.fragmentContainer, DeviceInformationFragment.newInstance(device, rawResult.text))
                    .addToBackStack(DeviceInformationFragment.BACKSTACK_NAME)
                    .commit()
            }
        }
    }

}
