/*
 * Connection step of the device setup flow. It shows the product's connecting text and animation
 * and waits for the strongest nearby beacon to come into close range. It then asks the scan
 * service to connect and watches the device list until that device finishes its first read, then
 * swaps itself for the registration step. A timer of SEARCH_TIMEOUT shows an error dialog and pops
 * the step if no device completes in time. The beacon observer, the device observer and the timer
 * are each removed once they are no longer needed.
 */
package it.b810group.safetyseat.deviceconnection.connection

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.SeatConnectionStepConnectionBinding
import it.b810group.safetyseat.deviceconnection.registerdevice.RegisterDeviceFragment
import it.b810group.safetyseat.models.DeviceModelInfo
import it.b810group.safetyseat.models.FactoryProduct
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import java.util.concurrent.TimeUnit

class DeviceConnectionFragment : BaseFragment() {

    /**
     * The binding is non-null only between onCreateView and onDestroyView, and the non-null getter
     * throws outside that window.
     */
    private var _seatConnectionStepConnectionBinding: SeatConnectionStepConnectionBinding? = null
    private val seatConnectionStepConnectionBinding get() = _seatConnectionStepConnectionBinding!!

    companion object {
        val BACKSTACK_NAME = "STEP_CONNECTION"
        private val EXTRA_FACTORY_PRODUCT = "arguments.extra.FACTORY_PRODUCT"
        private val EXTRA_DEVICE_INFO = "arguments.extra.DEVICE_INFO"
        /**
         * The timeout is one minute, which is 60000 ms.
         */
        val SEARCH_TIMEOUT = TimeUnit.MINUTES.toMillis(1)

        /**
         * Both objects must be supplied here, because onViewCreated and openRegisterFragment read
         * them back with !! and would crash without them.
         */
        fun newInstance(factoryProduct: FactoryProduct, deviceInfo: DeviceModelInfo): DeviceConnectionFragment {
            val deviceConnectionFragment = DeviceConnectionFragment()

            val args = Bundle()
            args.putParcelable(EXTRA_FACTORY_PRODUCT, factoryProduct)
            args.putParcelable(EXTRA_DEVICE_INFO, deviceInfo)
            deviceConnectionFragment.arguments = args

            return deviceConnectionFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _seatConnectionStepConnectionBinding = SeatConnectionStepConnectionBinding.inflate(inflater, container, false)

        return seatConnectionStepConnectionBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This throws if the fragment was created without newInstance.
        val product = arguments?.getParcelable<FactoryProduct>(EXTRA_FACTORY_PRODUCT)!!

        seatConnectionStepConnectionBinding.connectingTitle.setText(product.device.connectingTitleTextResource)

        Glide.with(this).load(product.device.connectingGIFImageResource).into(seatConnectionStepConnectionBinding.deviceImage)

        // The no-argument Handler uses the current thread's looper, which is the main thread here,
        // so the dialog is shown on the UI thread.
        val handler = Handler()
        // On timeout, the error dialog's button pops this step off the back stack and then
        // dismisses the dialog.
        val runnable = Runnable {
            baseActivity?.showErrorDialog(getString(product.device.connectingErrorTextResource), null, object : BaseActivity.DialogAction(getString(R.string.dialog_default_cta)) {
                override fun onAction(dialog: Dialog) {
                    fragmentManager?.popBackStack()
                    dialog.dismiss()
                }
            })
        }

        // Connect to the strongest beacon once it is in close range
        baseActivity?.deviceViewModel?.beaconInfos?.observe(viewLifecycleOwner, Observer { beaconInfoMap ->
            val beaconInfos = beaconInfoMap.values.sortedBy { beaconInfo -> beaconInfo.rssi }.asReversed()

            // The beacons are sorted by RSSI in ascending order and then reversed, so the first
            // one is the strongest. For example, -40 comes before -70. Weaker beacons are never
            // tried, even if the strongest is not yet in close range.
            if (beaconInfos.isNotEmpty() && beaconInfos.first().isInCloseRange()) {
                val beaconInfo = beaconInfos.first()

                // Beacon updates stop here so that later scans cannot pick a second beacon or
                // request another connection.
                baseActivity?.deviceViewModel?.beaconInfos?.removeObservers(viewLifecycleOwner)

                // The device observer is registered before requestConnection, so the update for
                // the chosen device's address is not missed.
                baseActivity?.deviceViewModel?.safetyDevices?.observe(viewLifecycleOwner, Observer { devices ->
                    val connectedDevice = devices.firstOrNull { device -> device.address == beaconInfo.device.address }
                    // A missing device, or one that is listed but has not finished its first read,
                    // keeps the observer waiting.
                    if (connectedDevice?.completedFirstRead == true) {
                        baseActivity?.deviceViewModel?.safetyDevices?.removeObservers(viewLifecycleOwner)
                        openRegisterFragment(connectedDevice)
                        // Removing the timer here prevents the error dialog from appearing after a
                        // successful connection.
                        handler.removeCallbacks(runnable)
                    }
                })

                baseActivity?.scanService?.requestConnection(beaconInfo)
            }
        })

        // The timer starts when the view is created, not when a beacon is found, so scanning and
        // connecting together share the one minute.
        handler.postDelayed(runnable, SEARCH_TIMEOUT)
        // Cancelled with the view, so no dialog comes once this step has been left
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) handler.removeCallbacks(runnable)
        })
    }

    /**
     * Pops this step first, then adds the registration step under its own back stack name.
     * Pressing back from registration therefore skips the connection step.
     */
    fun openRegisterFragment(safetyBluetoothDevice: SafetyBluetoothDevice) {
        val product = arguments?.getParcelable<FactoryProduct>(EXTRA_FACTORY_PRODUCT)!!
        val deviceInfo = arguments?.getParcelable<DeviceModelInfo>(EXTRA_DEVICE_INFO)!!

        // The pop and the following transaction are both queued, and the pop runs first.
        fragmentManager?.popBackStack()

        fragmentManager?.beginTransaction()?.replace(R.id.fragmentContainer, RegisterDeviceFragment.newInstance(product, safetyBluetoothDevice, deviceInfo))?.addToBackStack(RegisterDeviceFragment.BACKSTACK_NAME)?.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after the view is destroyed stops the fragment from holding on to
        // views it no longer shows.
        _seatConnectionStepConnectionBinding = null
    }

}
