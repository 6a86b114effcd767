/*
 * Shows the product details for a scanned code and lets the user either go on to connect the seat
 * or return to scanning. On view creation it gets a fragment-scoped DeviceInformationViewModel and
 * observes its loading, product, model-info and error LiveData to update the layout. It then
 * starts the lookup with the scan code from the arguments. The connect button opens a full-screen
 * confirmation dialog, whose continue button pushes DeviceConnectionFragment. An error dialog
 * instead rebuilds the back stack so that the scan step is shown again for the same device.
 */
package it.b810group.safetyseat.deviceconnection.deviceinformation

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.SeatConnectionStepDeviceInformationBinding
import it.b810group.safetyseat.deviceconnection.connection.DeviceConnectionFragment
import it.b810group.safetyseat.deviceconnection.scan.ScanFragment
import it.b810group.safetyseat.deviceconnection.startscan.StartScanFragment
import it.b810group.safetyseat.models.Device
import it.b810group.safetyseat.models.DeviceModelInfo
import it.b810group.safetyseat.models.FactoryProduct
import it.b810group.safetyseat.network.ERROR_NOT_FOUND
import it.b810group.safetyseat.network.ERROR_QR_ALREADY_REGISTERED

class DeviceInformationFragment : BaseFragment() {

    /**
     * This is non-null only between onCreateView and onDestroyView; the non-null getter below
     * throws if it is read outside that window.
     */
    var _seatConnectionStepDeviceInformationBinding: SeatConnectionStepDeviceInformationBinding? =
        null

    private val seatConnectionStepDeviceInformationBinding get() = _seatConnectionStepDeviceInformationBinding!!

    /**
     * This is assigned in onViewCreated. It is scoped to this fragment, so it outlives view
     * recreation, and its own guard stops a second lookup.
     */
    lateinit var viewModel: DeviceInformationViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _seatConnectionStepDeviceInformationBinding =
            SeatConnectionStepDeviceInformationBinding.inflate(inflater, container, false)

        return seatConnectionStepDeviceInformationBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val application = requireActivity().application
        val vmFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        viewModel = ViewModelProvider(this, vmFactory).get(DeviceInformationViewModel::class.java)

        // While loading is true, the spinner layout is shown, the product block and serial are
        // hidden, the title reads "retrieving", and the connect button is blanked and disabled. A
        // false value reverses all of these.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            seatConnectionStepDeviceInformationBinding.loadingLayout.isVisible = loading
            seatConnectionStepDeviceInformationBinding.productLayout.isVisible = !loading
            seatConnectionStepDeviceInformationBinding.deviceInfoSerial.isVisible = !loading
            seatConnectionStepDeviceInformationBinding.deviceInfoTitle.setText(
                if (loading) R.string.device_info_retrieving
                else R.string.device_info_serial_lable
            )
            seatConnectionStepDeviceInformationBinding.connectButton.text =
                if (loading) "" else getString(R.string.device_info_cta_connect)

            seatConnectionStepDeviceInformationBinding.connectButton.isEnabled = !loading
        }
        // Null values are skipped, so the serial text keeps whatever it last held.
        viewModel.factoryProduct.observe(viewLifecycleOwner) { factoryProduct ->
            factoryProduct?.let { factoryProduct ->
                seatConnectionStepDeviceInformationBinding.deviceInfoSerial.text =
                    factoryProduct.serialNumberArtsana
            }
        }

        viewModel.deviceInfo.observe(viewLifecycleOwner) { deviceInfo ->
            deviceInfo?.let {
                seatConnectionStepDeviceInformationBinding.deviceInfoModel.text = deviceInfo.description
                // A remote image URL is loaded with Glide; with no URL, the model's drawable
                // resource imagePlaceholder is used instead.
                if (deviceInfo.imageUrl != null) {
                    Glide.with(seatConnectionStepDeviceInformationBinding.productImage)
                        .load(deviceInfo.imageUrl)
                        .into(seatConnectionStepDeviceInformationBinding.productImage)
                } else {
                    seatConnectionStepDeviceInformationBinding.productImage.setImageResource(
                        deviceInfo.imagePlaceholder
                    )
                }
            }
        }

        // Null values are skipped; any non-null code opens the error dialog.
        viewModel.errorCode.observe(viewLifecycleOwner) { errorCode ->
            errorCode?.let {
                showErrorDialog(it)
            }
        }

        // The scan code argument must be present, as set by newInstance, otherwise this throws.
        // This call runs on every view creation, but the view model ignores it while a previous
        // code is still set.
        viewModel.findProduct(arguments?.getString(EXTRA_SCAN_CODE)!!)

        // The click does nothing unless both the product and the model info have arrived.
        seatConnectionStepDeviceInformationBinding.connectButton.setOnClickListener {
            viewModel.factoryProduct.value?.let { factoryProduct ->
                viewModel.deviceInfo.value?.let { deviceInfo -> showContinueDialog(factoryProduct, deviceInfo) }
            }
        }
    }

    fun showErrorDialog(errorCode: Int) {
        // Only the not-found and already-registered codes get specific messages; any other code,
        // such as an HTTP 500 or the connection status, falls back to the network message.
        val errorMessage = when (errorCode) {
            ERROR_NOT_FOUND -> getString(R.string.error_qrcode_not_valid)
            ERROR_QR_ALREADY_REGISTERED -> getString(R.string.error_qrcode_already_inserted)
            else -> getString(R.string.error_network_message)
        }

        // Those same two codes use the generic title, and every other code uses the network title.
        val errorTitle = if (errorCode == ERROR_NOT_FOUND
            || errorCode == ERROR_QR_ALREADY_REGISTERED
        ) {
            getString(R.string.error_generic_title)
        } else {
            getString(R.string.error_network_title)
        }

        // Dismissing the error goes back to the scan step for the same device
        val action = object : BaseActivity.DialogAction(getString(R.string.dialog_default_cta)) {
            // The device argument is required here and throws if absent.
            override fun onAction(dialog: Dialog) {
                val device = arguments?.getParcelable<Device>(EXTRA_DEVICE)!!
                // Popping inclusively removes the start-scan entry and every step above it, this
                // one included, before a new ScanFragment is pushed under its own back-stack name.
                fragmentManager?.popBackStack(
                    StartScanFragment.BACKSTACK_NAME,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                fragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.fragmentContainer,
                        ScanFragment.newInstance(device)
                    )
                    ?.addToBackStack(ScanFragment.BACKSTACK_NAME)
                    ?.commit()

                dialog.dismiss()
            }
        }

        baseActivity?.showErrorDialog(errorMessage, errorTitle, action)
    }

    /**
     * Builds a dialog from the device's own connection image and text resources. It is stretched
     * to full screen over a transparent window background.
     */
    private fun showContinueDialog(factoryProduct: FactoryProduct, deviceInfo: DeviceModelInfo) {
        val device = factoryProduct.device

        val dialogView = layoutInflater.inflate(R.layout.dialog_scan_device, null)

        dialogView.findViewById<ImageView>(R.id.deviceImage).setImageResource(
            device.connectionDialogImageResource
        )

        dialogView.findViewById<TextView>(R.id.text)
            .setText(device.connectionDialogTextResource)

        val dialog = Dialog(requireContext())
        dialog.setContentView(dialogView)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        dialogView.findViewById<TextView>(R.id.continueButton).apply {
            setOnClickListener {
                // The dialog is dismissed before navigating, so it does not stay attached to the
                // replaced fragment.
                dialog.dismiss()
                // The connection step is added to the back stack, so pressing back returns to this
                // screen.
                fragmentManager?.beginTransaction()
                    ?.replace(R.id.fragmentContainer, DeviceConnectionFragment.newInstance(factoryProduct, deviceInfo))
                    ?.addToBackStack(DeviceConnectionFragment.BACKSTACK_NAME)
                    ?.commit()
            }
        }
        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the old view hierarchy from being held after the view is
        // destroyed.
        _seatConnectionStepDeviceInformationBinding = null
    }

    companion object {
        val BACKSTACK_NAME = "STEP_DEVICE_INFO"
        private val EXTRA_SCAN_CODE = "arguments.extra.SCAN_CODE"
        private val EXTRA_DEVICE = "arguments.extra.DEVICE"

        /**
         * The device and scan code must both be supplied through this factory, because
         * onViewCreated and the error action read them with non-null assertions.
         */
        fun newInstance(device: Device, scanCode: String) = DeviceInformationFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_DEVICE, device)
                putString(EXTRA_SCAN_CODE, scanCode)
            }
        }
    }
}
