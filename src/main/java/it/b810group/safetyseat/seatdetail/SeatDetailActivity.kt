/*
 * Shows and edits the child and device details of one stored car seat, found by the id passed in
 * the start intent. onCreate loads the seat from the local database in a coroutine and hands it to
 * SeatDetailViewModel. It then binds LiveData observers that draw the birthdate, photo, device
 * model and battery state, and wires the inputs that write back into that same LiveData.
 * updateInterfaceFromCarseat fills the remaining fields from the view model's carSeat. Saving
 * sends the edited name, birthdate and image to the web API, stores the returned seat in the
 * database and closes the screen.
 */
package it.b810group.safetyseat.seatdetail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.app.DatePickerDialog
import android.view.View
import android.widget.DatePicker
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.databinding.ActivitySeatDetailBinding
import it.b810group.safetyseat.databinding.CardBabyInfoDetailBinding
import it.b810group.safetyseat.databinding.CardDeviceInfoDetailBinding
import it.b810group.safetyseat.databinding.IncludeToolbarBinding
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.DeviceModelInfo
import it.b810group.safetyseat.network.UpdateSeatData
import it.b810group.safetyseat.toIso8601Date
import it.b810group.safetyseat.toIso8601String
import it.b810group.safetyseat.toImageByteArray
import it.b810group.safetyseat.toImageString
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch

class SeatDetailActivity : BaseActivity() {

    companion object {
        private val EXTRA_CARSEAT_ID = "intent.extra.CARSEAT_ID"

        /**
         * onCreate reads this extra with !!, so starting the activity by any other intent without
         * the id throws.
         */
        fun getStartIntent(context: Context, carseatId: String): Intent {
            return Intent(context, SeatDetailActivity::class.java).putExtra(EXTRA_CARSEAT_ID, carseatId)
        }
    }

    lateinit var activitySeatDetailBinding: ActivitySeatDetailBinding
    lateinit var includeToolbarBinding: IncludeToolbarBinding
    lateinit var cardBabyInfoDetailBinding: CardBabyInfoDetailBinding
    lateinit var cardDeviceInfoDetailBinding: CardDeviceInfoDetailBinding

    lateinit var viewModel: SeatDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.activitySeatDetailBinding = ActivitySeatDetailBinding.inflate(layoutInflater)
        setContentView(activitySeatDetailBinding.root)
        this.includeToolbarBinding = activitySeatDetailBinding.includeToolbar
        this.cardBabyInfoDetailBinding = activitySeatDetailBinding.cardBabyInfoDetail
       this.cardDeviceInfoDetailBinding = activitySeatDetailBinding.cardDeviceInfoDetail

        // The back arrow appears only when another activity sits below this one in the task.
        if(!isTaskRoot) {
            includeToolbarBinding.toolbar.setNavigationIcon(R.drawable.back_icon)
            includeToolbarBinding.toolbar.setNavigationOnClickListener { finish() }
        }

        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(SeatDetailViewModel::class.java)

        lifecycleScope.launch {
            // If no row matches the id, nothing below runs: no observers, no field values and no
            // save handler.
            val carSeat: CarSeat? = SafetySeatDatabase.getDatabase(this@SeatDetailActivity).carSeatsDao().getCarSeat(intent.getStringExtra(EXTRA_CARSEAT_ID)!!)

            if (carSeat != null) {
            viewModel.initCarSeat(carSeat)

            // isLoading!! relies on loading never being posted as null.
            viewModel.loading.observe(this@SeatDetailActivity) { isLoading: Boolean? ->
                activitySeatDetailBinding.loadingLayout.visibility =
                    if (isLoading!!) View.VISIBLE else View.GONE
            }

            viewModel.childBirthdate.observe(this@SeatDetailActivity) { date: Date? ->
                if (date != null) {
                    cardBabyInfoDetailBinding.childBirthdate.text = DateFormat.getDateInstance(
                        DateFormat.MEDIUM
                    ).format(date)
                } else {
                    cardBabyInfoDetailBinding.childBirthdate.text = null
                }
            }

            // The container's selected state tracks whether the user has picked a new photo; with
            // no uri the camera icon is shown instead.
            viewModel.imageUri.observe(this@SeatDetailActivity) { uri: Uri? ->
                if (uri != null) {
                    cardBabyInfoDetailBinding.childImageContainer.isSelected = true
                    Glide.with(cardBabyInfoDetailBinding.childImage).load(uri)
                        .optionalCircleCrop().into(cardBabyInfoDetailBinding.childImage)
                } else {
                    cardBabyInfoDetailBinding.childImage.setImageResource(R.drawable.camera_icon)
                    cardBabyInfoDetailBinding.childImageContainer.isSelected = false
                }
            }

            viewModel.deviceInfo.observe(this@SeatDetailActivity) { deviceInfo: DeviceModelInfo? ->
                if (deviceInfo != null) {
                    cardDeviceInfoDetailBinding.deviceModel.text = deviceInfo.description

                    // A remote image URL wins; the model's placeholder resource is used only when
                    // the URL is null.
                    if (deviceInfo.imageUrl != null) {
                        Glide.with(cardDeviceInfoDetailBinding.deviceImage).load(
                            deviceInfo.imageUrl
                        ).into(cardDeviceInfoDetailBinding.deviceImage)
                    } else {
                        cardDeviceInfoDetailBinding.deviceImage.setImageResource(deviceInfo.imagePlaceholder)
                    }
                }
            }

            // This runs again on every post to carSeat, including the posts from the device
            // observer below, so the battery display follows the live device.
            viewModel.carSeat.observe(this@SeatDetailActivity) { updatedCarSeat: CarSeat ->

                val batteryLevel = updatedCarSeat.batteryLevel
                // Only LOW gets the trailing info icon and the alarm colour; every other state
                // clears the icon with 0 and uses the light text colour.
                cardDeviceInfoDetailBinding.batteryLevel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    if (batteryLevel == CarSeat.BatteryState.LOW) R.drawable.ic_info_icon else 0,
                    0
                )
                cardDeviceInfoDetailBinding.batteryLevel.setTextColor(
                    ContextCompat.getColor(
                        this@SeatDetailActivity,
                        if (batteryLevel == CarSeat.BatteryState.LOW) R.color.card_color_alarm else R.color.text_light
                    )
                )

                // UNKNOWN shows a literal "---" rather than a string resource.
                when(batteryLevel) {
                    CarSeat.BatteryState.UNKNOWN -> cardDeviceInfoDetailBinding.batteryLevel.text = "---"
                    CarSeat.BatteryState.LOW -> cardDeviceInfoDetailBinding.batteryLevel.setText(
                        R.string.device_card_battery_level_low
                    )
                    CarSeat.BatteryState.HALF -> cardDeviceInfoDetailBinding.batteryLevel.setText(
                        R.string.device_card_battery_level_half
                    )
                    CarSeat.BatteryState.FULL -> cardDeviceInfoDetailBinding.batteryLevel.setText(
                        R.string.device_card_battery_level_full
                    )
                    else -> {}
                }
            }

            deviceViewModel.safetyDevices.observe(this@SeatDetailActivity) { devices->

                // quando viene aggiornato un safety device, se era associato a questo carseat, lo aggiorno
                for (safetyDevice in devices){
                    if (safetyDevice.address == viewModel.carSeat.value?.macAddress){
                        // Posting a copy instead of changing the current value in place gives
                        // observers a new object, which triggers the carSeat observer above.
                        viewModel.carSeat.postValue(viewModel.carSeat.value!!.copy().apply { this.safetyDevice = safetyDevice })
                        break
                    }
                }
            }

            // The TextWatcher is added only after this call, so setting the stored name here does
            // not post to childName; an untouched name field stays out of the save.
            updateInterfaceFromCarseat()

            // CHILD NAME
            cardBabyInfoDetailBinding.childName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Every edit posts the full current text, and an emptied field posts an empty
                    // string, not null.
                    viewModel.childName.postValue(s?.toString())
                }
            })

            // BIRTHDATE
            cardBabyInfoDetailBinding.childBirthdate.setOnClickListener {
                // The picker opens on the birthdate chosen so far, or on today when none is set.
                val originValue = Calendar.getInstance()
                originValue.timeInMillis =
                    (viewModel.childBirthdate.value ?: Date()).time

                val datePicker = DatePickerDialog(
                    this@SeatDetailActivity, { _: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
                        val newValue = Calendar.getInstance()
                        // This is Calendar.set(year, month, day, 0, 0, 0); DatePicker months are
                        // zero-based like Calendar's. Picking 3 March 2020 gives local midnight of
                        // that day, and the milliseconds left over from getInstance are kept.
                        newValue[year, month, dayOfMonth, 0, 0] = 0
                        viewModel.childBirthdate.postValue(newValue.time)
                    },
                    originValue[Calendar.YEAR],
                    originValue[Calendar.MONTH],
                    originValue[Calendar.DAY_OF_MONTH]
                )
                // Capping the picker at the current time blocks future birthdates.
                datePicker.datePicker.maxDate = Calendar.getInstance().timeInMillis
                datePicker.show()
            }

            // IMAGE
            cardBabyInfoDetailBinding.childImage.setOnClickListener {
                openImagePicker(object : OnUriReady {
                    override fun onUriReady(uri: Uri) {
                        // The picked uri drives the photo observer above and is encoded and
                        // uploaded on save.
                        viewModel.imageUri.postValue(uri)
                    }
                }, 200, 200, 1, 1, true)
            }

            // BATTERY_LEVEL
            cardDeviceInfoDetailBinding.batteryLevel.setOnClickListener {
                val value = viewModel.carSeat.value
                // The low-battery dialog opens only for a known model whose battery is LOW; any
                // other tap does nothing.
                if (value != null && value.modelType != CarSeat.ModelType.UNKNOWN && value.batteryLevel == CarSeat.BatteryState.LOW)
                    showBatteryLowDialog(value.safetyDevice, value)
            }

            // SAVE BUTTON
            activitySeatDetailBinding.saveButton.setOnClickListener { updateDeviceData() }
            }
        }
    }

    private fun updateDeviceData() {
        val name = viewModel.childName.value
        val birthDate = viewModel.childBirthdate.value
        val birthdateString = birthDate?.toIso8601String()
        val image = viewModel.imageUri.value

        // When none of the three edited values is set, there is nothing to send, so the screen
        // just closes.
        if (name == null && birthdateString == null && image == null) {
            finish()
            return
        }

        val carSeat =
            viewModel.carSeat.value

        // With no seat in the view model, tapping save does nothing.
        if (carSeat != null) {
            lifecycleScope.launch {
                // The loading overlay stays up through the request. On success the activity
                // finishes. On failure the overlay is cleared only after the error dialog is
                // shown.
                viewModel.loading.postValue(true)
                // The image is turned into a string only when a new one was picked; null fields
                // are passed on as they are.
                val updateData = UpdateSeatData(
                    name, birthdateString, image?.toImageString(this@SeatDetailActivity)
                )

                try {
                    // A null currentUserID throws inside the try and ends in the same generic
                    // error dialog as a failed request.
                    val newCarseat = webApi.updateCarSeat(BaseApplication.currentUserID!!, carSeat.id, updateData)

                    // The local row is replaced with the seat the server returned before closing.
                    SafetySeatDatabase.getDatabase(this@SeatDetailActivity).carSeatsDao().update(newCarseat)
                    finish()
                } catch (e: Exception) {
                    showErrorDialog(
                        getString(R.string.error_generic_message),
                        getString(R.string.error_generic_title),
                        object : DialogAction(getString(R.string.dialog_default_cta)) {}
                    )
                    viewModel.loading.postValue(false)
                }
            }
        }
    }

    private fun updateInterfaceFromCarseat() {
        val carSeat = viewModel.carSeat.value ?: return

        cardBabyInfoDetailBinding.childName.setText(carSeat.babyName)

        // The stored image string is turned into bytes by toImageByteArray for Glide; a null or
        // empty string shows the placeholder selector instead.
        val base64 = carSeat.image

        if (TextUtils.isEmpty(base64)) {
            cardBabyInfoDetailBinding.childImage.setImageResource(R.drawable.child_icon_placeholder_selector)
        } else {
            Glide.with(cardBabyInfoDetailBinding.childImage)
                .load(base64!!.toImageByteArray())
                .placeholder(R.drawable.child_icon_placeholder)
                .optionalCircleCrop()
                .into(cardBabyInfoDetailBinding.childImage)
        }

        // A missing or unparseable date comes back null here and leaves the birthdate label empty.
        val birthDate = carSeat.babyDateOfBirth.toIso8601Date()
        if (birthDate != null) {
            cardBabyInfoDetailBinding.childBirthdate.text = DateFormat.getDateInstance(
                DateFormat.MEDIUM
            ).format(birthDate)
        } else {
            cardBabyInfoDetailBinding.childBirthdate.text = ""
        }

        cardDeviceInfoDetailBinding.electronicValue.text = carSeat.serialNumberB810
        val type = carSeat.modelType

        // For an UNKNOWN model the type row is removed. The divider is made INVISIBLE rather than
        // GONE, so it still keeps its space.
        if (type == CarSeat.ModelType.UNKNOWN) {
            cardDeviceInfoDetailBinding.typeLabel.visibility = View.GONE
            cardDeviceInfoDetailBinding.typeValue.visibility = View.GONE
            cardDeviceInfoDetailBinding.electronicDivider.visibility = View.INVISIBLE
            cardDeviceInfoDetailBinding.typeValue.text = "---"
        } else {
            cardDeviceInfoDetailBinding.typeLabel.visibility = View.VISIBLE
            cardDeviceInfoDetailBinding.typeValue.visibility = View.VISIBLE
            cardDeviceInfoDetailBinding.electronicDivider.visibility = View.VISIBLE
            // Known types show the enum constant's name as is.
            cardDeviceInfoDetailBinding.typeValue.text = type.name
        }
    }
}
