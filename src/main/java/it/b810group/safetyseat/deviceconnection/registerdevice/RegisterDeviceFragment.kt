/*
 * Handles the last step of connecting a seat. It shows the selected device's serial number, model
 * and picture, collects the child's name, birthdate and optional photo, and registers the seat
 * with the web API. Input goes into LiveData fields of RegisterDeviceViewModel, whose observers
 * refresh the form and the save button, and registerDevice reads the same values back when the
 * user saves. A successful registration is stored in the local car seat table and followed by the
 * activity's features dialog. Failures are mapped by code to an error dialog that may finish the
 * activity, return to the scan step or just close.
 */
package it.b810group.safetyseat.deviceconnection.registerdevice

import android.app.DatePickerDialog
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.toImageString
import it.b810group.safetyseat.toIso8601String
import it.b810group.safetyseat.databinding.CardBabyInfoBinding
import it.b810group.safetyseat.databinding.CardDeviceInfoBinding
import it.b810group.safetyseat.databinding.SeatConnectionStepRegisterDeviceBinding
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.deviceconnection.startscan.StartScanFragment
import it.b810group.safetyseat.models.DeviceModelInfo
import it.b810group.safetyseat.models.FactoryProduct
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.ERROR_MAX_SEAT_REACHED
import it.b810group.safetyseat.network.ERROR_NOT_FOUND
import it.b810group.safetyseat.network.ERROR_VALIDATION
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.RegisterSeatData
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import retrofit2.HttpException

class RegisterDeviceFragment : BaseFragment() {
    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroyView
     * so the fragment does not keep the view hierarchy alive after its view is gone.
     */
    var _seatConnectionStepRegisterDeviceBinding: SeatConnectionStepRegisterDeviceBinding? =
        null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val seatConnectionStepRegisterDeviceBinding get() = _seatConnectionStepRegisterDeviceBinding!!

    /**
     * Both card bindings are taken from the root binding in onCreateView, so they must not be read
     * before the view exists.
     */
    lateinit var cardDeviceInfoBinding: CardDeviceInfoBinding
    lateinit var cardBabyInfoBinding: CardBabyInfoBinding
    lateinit var viewModel: RegisterDeviceViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        _seatConnectionStepRegisterDeviceBinding =
                SeatConnectionStepRegisterDeviceBinding.inflate(inflater, container, false)
        val root: View = seatConnectionStepRegisterDeviceBinding.root

        cardDeviceInfoBinding = seatConnectionStepRegisterDeviceBinding.cardDeviceInfo
        cardBabyInfoBinding = seatConnectionStepRegisterDeviceBinding.cardBabyInfo

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val application = requireActivity().application
        // The ViewModel is scoped to this fragment, so the entered name, date and photo survive a
        // configuration change for as long as the fragment lives.
        viewModel = ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(RegisterDeviceViewModel::class.java)


        // The !! on these arguments means the fragment must be created through newInstance.
        // Without all three Parcelables it crashes here.
        val factoryProduct = arguments?.getParcelable<FactoryProduct>(EXTRA_FACTORY_PRODUCT)!!
        val safetyDevice = arguments?.getParcelable<SafetyBluetoothDevice>(EXTRA_SAFETY_DEVICE)!!
        val info = arguments?.getParcelable<DeviceModelInfo>(EXTRA_DEVICE_INFO)!!

        cardDeviceInfoBinding.deviceSerial.setText(factoryProduct.serialNumberArtsana)
        cardDeviceInfoBinding.deviceModel.setText(info.description)
        // A remote image is loaded when the model info has a URL; otherwise the model's local
        // placeholder resource is shown.
        if (info.imageUrl != null)
            Glide.with(cardDeviceInfoBinding.deviceImage)
                    .load(info.imageUrl)
                    .into(cardDeviceInfoBinding.deviceImage)
        else
            cardDeviceInfoBinding.deviceImage.setImageResource(info.imagePlaceholder)

        // While a request runs, the loading overlay is shown and the two child fields are disabled
        // so the data being sent cannot change.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            seatConnectionStepRegisterDeviceBinding.loadingLayout.visibility =
                    if (isLoading) View.VISIBLE else View.GONE
            cardBabyInfoBinding.childBirthdate.isEnabled = !isLoading
            cardBabyInfoBinding.childName.isEnabled = !isLoading
        }

        viewModel.childName.observe(viewLifecycleOwner) { name ->
            updateSaveButton()
        }

        // The field shows the date in the locale's medium format. A null date clears the field,
        // which also makes updateSaveButton disable saving.
        viewModel.childBirthdate.observe(viewLifecycleOwner) { birthdate ->
            updateSaveButton()

            if (birthdate != null) {
                cardBabyInfoBinding.childBirthdate.setText(
                        DateFormat.getDateInstance(DateFormat.MEDIUM).format(birthdate)
                )
            } else {
                cardBabyInfoBinding.childBirthdate.setText(null)
            }
        }

        // The container's selected state tells the layout whether a photo is present. With no
        // photo, the camera icon is shown again.
        viewModel.imageUri.observe(viewLifecycleOwner) { image ->
            if (image != null) {
                cardBabyInfoBinding.childImageContainer.isSelected = true
                Glide.with(cardBabyInfoBinding.childImage)
                        .load(image)
                        .optionalCircleCrop()
                        .into(cardBabyInfoBinding.childImage)
            } else {
                cardBabyInfoBinding.childImage.setImageResource(R.drawable.camera_icon)
                cardBabyInfoBinding.childImageContainer.isSelected = false
            }
        }

        // Called once directly so the button starts in the right state, before any LiveData value
        // has been delivered.
        updateSaveButton()

        with(cardBabyInfoBinding) {
            childName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                        charSequence: CharSequence?,
                        i: Int,
                        i1: Int,
                        i2: Int
                ) {
                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                // Every edit is posted to childName, and that observer re-checks whether the form
                // can be saved.
                override fun afterTextChanged(editable: Editable?) {
                    viewModel.childName.postValue(editable?.toString())
                }
            })

            childBirthdate.setOnClickListener {
                val now = Calendar.getInstance()
                // The picker opens on the chosen birthdate, or on today when none is set yet.
                now.timeInMillis = (viewModel.childBirthdate.value ?: Date()).time

                val dialog = DatePickerDialog(
                        requireContext(),
                        { _, year, month, day ->
                            val date = Calendar.getInstance()
                            // The picker's month is zero-based, like Calendar's, so it is passed
                            // through unchanged. Hours, minutes and seconds are set to zero.
                            date.set(year, month, day, 0, 0, 0)
                            viewModel.childBirthdate.postValue(date.time)
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH),
                )

                // Capping the picker at the current time keeps birthdates in the future from being
                // chosen.
                dialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
                dialog.show()
            }

            childImage.setOnClickListener {
                // The picker is asked for a 200 by 200 image with a 1:1 aspect ratio and a circle
                // crop. The result arrives as a Uri in imageUri, which drives the preview
                // observer.
                baseActivity?.openImagePicker(object : BaseActivity.OnUriReady {
                    override fun onUriReady(uri: Uri) {
                        viewModel.imageUri.postValue(uri)
                    }
                },
                        width = 200,
                        height = 200,
                        aspectX = 1,
                        aspectY = 1,
                        circleCrop = true
                )
            }
        }

        with(seatConnectionStepRegisterDeviceBinding) {
            saveButton.setOnClickListener {
                registerDevice(factoryProduct, safetyDevice)
            }
        }

    }


    /**
     * Sends the registration, checking the seat limit first. It relies on updateSaveButton having
     * enabled the button only when childName and childBirthdate are set, because both are read
     * with !! below.
     */
    private fun registerDevice(
            factoryProduct: FactoryProduct,
            safetyBluetoothDevice: SafetyBluetoothDevice
    ) {
        // Returns early while a request is already running, so repeated taps do not start a second
        // registration.
        if (viewModel.loading.value == true)
            return

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loading.postValue(true)

            val imageUri = viewModel.imageUri.value
            // The photo is converted to a string with the context only when one was picked.
            // Otherwise the request carries null.
            val imageString = if (imageUri != null) imageUri.toImageString(requireContext()) else null

            // The device serial and address from the Bluetooth device must be non-null, or
            // building the request throws before the try block.
            val data = RegisterSeatData(
                    safetyBluetoothDevice.deviceSerial!!,
                    factoryProduct.serialNumberArtsana,
                    safetyBluetoothDevice.deviceAddress!!,
                    viewModel.childName.value!!,
                    viewModel.childBirthdate.value!!.toIso8601String(),
                    imageString,
                    factoryProduct.model,
                    factoryProduct.productionDate,
                    factoryProduct.productionSite,
                    factoryProduct.id,

                    manufacturerID = safetyBluetoothDevice.manufacturerName
            )

            try {
                // check if user has reached max number of seats
                val carSeats = webApi.getCarseats()
                // The check uses >= 4, so a user with 3 seats can register a fourth, and a user
                // with 4 or more is refused.
                if (carSeats.size >= 4) {
                    // The app's own code for the seat limit, outside the HTTP statuses.
                    showErrorDialog(ERROR_MAX_SEAT_REACHED)
                    // Loading is reset here because return@launch skips the reset at the end of
                    // the coroutine.
                    viewModel.loading.postValue(false)
                    return@launch
                }

                // insert solo se non ho raggiunto max numero di dispositivi
                val response = webApi.registerCarSeat(BaseApplication.currentUserID!!, data)

                // This launch uses the fragment's lifecycleScope, not the view's, so the local
                // insert can still finish if the view is destroyed. If the fragment is detached,
                // the elvis return skips the insert.
                lifecycleScope.launch {
                    val dao = SafetySeatDatabase.getDatabase(context ?: return@launch).carSeatsDao()
                    dao.insert(response)
                    // The last argument is true only when the seat list fetched before this
                    // registration was empty.
                    baseActivity?.showFeaturesDialog(false, true, true, carSeats.isEmpty())
                }

            } catch (ex: Exception) {
                // Every exception from the calls above ends here. HTTP errors pass their status
                // code to showErrorDialog; any other failure is treated as a connection error.
                if (ex is HttpException)
                    showErrorDialog(ex.code())
                else
                    showErrorDialog(NetworkErrorData.ERROR_STATUS_CONNECTION)
            }

            // Reached after success and after any caught failure, so the form is re-enabled in
            // both cases.
            viewModel.loading.postValue(false)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, using the non-null binding getter throws, so the observers are bound to
        // viewLifecycleOwner and stop with the view.
        _seatConnectionStepRegisterDeviceBinding = null
    }


    /**
     * Saving needs a non-empty name and a set birthdate, and no request may be running. The status
     * view shows whenever the input is valid, even during loading.
     */
    private fun updateSaveButton() {
        val isValid = !TextUtils.isEmpty(viewModel.childName.value) &&
                viewModel.childBirthdate.value != null

        seatConnectionStepRegisterDeviceBinding.saveButton.isEnabled =
                isValid &&
                        viewModel.loading.value != true

        cardBabyInfoBinding.babyStatus.visibility =
                if (isValid)
                    View.VISIBLE
                else
                    View.GONE
    }

    /**
     * Picks the message for the code; unknown codes get a generic registration error. Only the
     * connection error uses the network title.
     */
    private fun showErrorDialog(code: Int) {
        val errorMessage = when (code) {
            ERROR_NOT_FOUND -> getString(R.string.error_device_not_found)
            ERROR_VALIDATION -> getString(R.string.error_device_already_registered)
            ERROR_MAX_SEAT_REACHED -> getString(R.string.error_device_max_number)
            NetworkErrorData.ERROR_STATUS_CONNECTION -> getString(R.string.error_network_message)
            else -> getString(R.string.error_device_register_generic)
        }

        val errorTitle = if (code == NetworkErrorData.ERROR_STATUS_CONNECTION)
            getString(R.string.error_network_title)
        else
            getString(R.string.error_generic_title)

        baseActivity?.showErrorDialog(errorMessage, errorTitle,
                object : BaseActivity.DialogAction(getString(R.string.dialog_default_cta)) {
                    override fun onAction(dialog: Dialog) {
                        // A connection error just closes the dialog so the user can retry. Other
                        // errors end this step: reaching the seat limit finishes the activity, and
                        // anything else disconnects the device and returns to the scan step.
                        if (code != NetworkErrorData.ERROR_STATUS_CONNECTION) {
                            val safetyDevice =
                                    arguments?.getParcelable<SafetyBluetoothDevice>(EXTRA_SAFETY_DEVICE)!!
                            if (code == ERROR_MAX_SEAT_REACHED)
                                this@RegisterDeviceFragment.activity?.finish()
                            else {
                                baseActivity?.scanService?.disconnectDevice(safetyDevice.address)
                                // Flag 0 pops back to the start-scan step but keeps it on the stack.
                                fragmentManager?.popBackStack(StartScanFragment.BACKSTACK_NAME, 0)
                            }

                        }
                        dialog.dismiss()
                    }
                })
    }

    companion object {

        private const val EXTRA_FACTORY_PRODUCT = "arguments.extra.FACTORY_PRODUCT"
        /**
         * Internal rather than private, so other code in the module can read the Bluetooth device
         * argument by this key.
         */
        internal const val EXTRA_SAFETY_DEVICE = "arguments.extra.SAFETY_DEVICE"
        private const val EXTRA_DEVICE_INFO = "arguments.extra.DEVICE_INFO"

        /**
         * Back stack name for this step, for use by other code that returns to or removes it.
         */
        val BACKSTACK_NAME = "STEP_REGISTER"

        /**
         * The only way to supply the three arguments that onViewCreated and showErrorDialog read
         * with !!.
         */
        fun newInstance(factoryProduct: FactoryProduct, safetyBluetoothDevice: SafetyBluetoothDevice, deviceInfo: DeviceModelInfo) =
                RegisterDeviceFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(EXTRA_FACTORY_PRODUCT, factoryProduct)
                        putParcelable(EXTRA_SAFETY_DEVICE, safetyBluetoothDevice)
                        putParcelable(EXTRA_DEVICE_INFO, deviceInfo)
                    }
                }
    }
}
