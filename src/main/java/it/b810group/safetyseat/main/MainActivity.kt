/*
 * Shows the user's car seats in a list by merging the stored seat records from CarSeatsViewModel
 * with the live Bluetooth device state from deviceViewModel. Whenever either LiveData emits,
 * getUpdatedList rebuilds the whole merged list, submits it to the adapter and hides the add
 * action once four seats exist. If a matched device reports a manufacturer name that its seat
 * lacks, updateCarSeat sends it to webApi and writes the returned seat into the local database. A
 * separate observer on smsViewModel keeps a blocking dialog open while no messages remain, and
 * one-time smart alerts warn about low battery or no network.
 */
package it.b810group.safetyseat.main

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.SmartAlertUtils
import it.b810group.safetyseat.adapters.CarSeatAdapter
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.databinding.ActivityMainBinding
import it.b810group.safetyseat.databinding.IncludeToolbarBinding
import it.b810group.safetyseat.deviceconnection.DeviceConnectionActivity
import it.b810group.safetyseat.dialogs.FeaturesDialogFragment
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.UpdateSeatData
import it.b810group.safetyseat.remainingmessages.RemainingMessagesActivity
import it.b810group.safetyseat.seatdetail.SeatDetailActivity
import kotlinx.coroutines.launch

/**
 * Main activity of the app. Shows the user's Car Seats inside a RecyclerView, using a MVVM
 * architecture.
 */
class MainActivity : BaseActivity() {

    /**
     * Its card click handler is assigned in onCreate, so clicks only open the detail screen after
     * onCreate has run.
     */
    val adapter = CarSeatAdapter()

    lateinit var viewModel: CarSeatsViewModel
    lateinit var activityMainBinding: ActivityMainBinding
    lateinit var includeToolbarBinding: IncludeToolbarBinding

    /**
     * Seats with a manufacturer update in flight. Membership is tested with contains and remove,
     * that is by equals, so one seat is not sent twice while getUpdatedList runs on every
     * emission.
     */
    val updatingDevices = arrayListOf<CarSeat>()
    /**
     * Built on the first showSmsDialog call and reused afterwards, so at most one such dialog
     * exists per activity.
     */
    var smsDialog: Dialog? = null

    companion object {
        const val EXTRA_FROM_FIRST_PAIRING = "intent.extra.FIRST_PAIRING"
    }

    /**
     * Together with batteryLowShown, makes each smart alert appear at most once for the life of
     * this activity instance.
     */
    var noWifiShown = false

    var batteryLowShown = false

    /**
     * SafetyDevice local Bluetooth state is updated through the device view model and shown here.
     * This observer updates each CarSeat's object with the information of the SafetyDevice
     * connected through Bluetooth.
     *
     * Information is taken by the [CarSeatsViewModel] and the device view model and then
     * joined and then sent to the [CarSeatAdapter].
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityMainBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(activityMainBinding.root)

        includeToolbarBinding = activityMainBinding.includeToolbar

        val viewModelFactory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(CarSeatsViewModel::class.java)
        // Setting up the Drawer

        val toggle = ActionBarDrawerToggle(
            this,
            activityMainBinding.drawer,
            includeToolbarBinding.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        activityMainBinding.drawer.addDrawerListener(toggle)
        toggle.syncState()
        includeToolbarBinding.toolbar.setNavigationIcon(R.drawable.ic_menu)
        includeToolbarBinding.toolbar.inflateMenu(R.menu.main_menu)
        includeToolbarBinding.toolbar.setOnMenuItemClickListener {

            when (it.itemId) {
                R.id.action_add -> {
                    startActivity(Intent(this, DeviceConnectionActivity::class.java))
                }
            }
            return@setOnMenuItemClickListener true
        }

        // A count of zero or less shows the blocking dialog. Any positive count dismisses it,
        // which is the only way it closes because it cannot be cancelled.
        smsViewModel.smsCount.observe(this, { smsCount ->
            if (smsCount < 1) {
                showSmsDialog(smsCount)
            } else {
                smsDialog?.dismiss()
            }
        })

        // Set up the recycler view
        activityMainBinding.mainRecycler.adapter = adapter
        adapter.onSeatCardClick = { carSeat ->
            startActivity(SeatDetailActivity.getStartIntent(this, carSeat.id))
        }

        // Throws if no user ID is set. It runs before the observers below, so carSeats is
        // initialised when they read it.
        viewModel.initViewModel(BaseApplication.currentUserID!!, this)

        // The emitted value is ignored. The list is rebuilt from both sources, so a seat keeps its
        // device state after its record changes.
        viewModel.carSeats.observe(this, {
            val updatedList = getUpdatedList()
            adapter.submitList(updatedList)
            includeToolbarBinding.toolbar.menu.findItem(R.id.action_add).isVisible = updatedList.size < 4
        })

        deviceViewModel.safetyDevices.observe(this, { safetyBluetoothDevices ->

            val updatedList = getUpdatedList()
            adapter.submitList(updatedList)
            val menuItem = includeToolbarBinding.toolbar.menu.findItem(R.id.action_add)
            menuItem.isVisible = updatedList.size < 4

            // Alerts are raised only while none of the other dialogs is showing, so they never
            // stack on top of them.
            if (alarmDialog?.isShowing != true && smsDialog?.isShowing != true && smsStoppedDialog?.isShowing != true && smsSentDialog?.isShowing != true && forceLogoutDialog?.isShowing != true && bluetoothEnableDialog?.isShowing != true) {
                // The checks ignore which device is connected, so any one connected device is
                // enough. Returning after an alert shows at most one alert per emission. Example:
                // if the battery is low and the network is missing, this emission shows
                // LOW_BATTERY and the next one shows NO_NETWORK.
                for (safetyDevice in safetyBluetoothDevices) {
                    if (safetyDevice.connectionState == SafetyBluetoothDevice.ConnectionState.CONNECTED) {
                        // Check for low battery
                        if (!batteryLowShown) {
                            if (SmartAlertUtils.isBatteryLow(this)) {
                                SmartAlertUtils.showSmartAlert(
                                    this,
                                    SmartAlertUtils.AlertType.LOW_BATTERY
                                )
                                batteryLowShown = true
                                return@observe
                            }
                        }

                        // Check for connection to WiFi
                        if (!noWifiShown) {
                            if (!SmartAlertUtils.isValidUpdate()) {
                                // The flag is set before the alert is shown, so a re-entrant
                                // emission cannot show it twice.
                                noWifiShown = true
                                SmartAlertUtils.showSmartAlert(
                                    this,
                                    SmartAlertUtils.AlertType.NO_NETWORK
                                )
                                return@observe
                            }
                        }
                    }
                }
            }
        })
        // Set by the pairing flow. It offers a jump to the remaining-messages screen, and the
        // second action only closes the dialog.
        if (intent.getBooleanExtra(EXTRA_FROM_FIRST_PAIRING, false)) {
            showCustomDialog(
                getString(R.string.help_messages_title),
                getString(R.string.help_messages_message),
                object : DialogAction(
                    getString(R.string.help_go_to_section_cta)
                ) {
                    override fun onAction(dialog: Dialog) {
                        startActivity(Intent(this@MainActivity, RemainingMessagesActivity::class.java))
                        dialog.dismiss()
                    }
                },
                object : DialogAction(getString(R.string.help_later_cta)) {}
            )
        }

        if (FeaturesDialogFragment.hasNotShownNewFeatures(this)) {
            showFeaturesDialog(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The count may have changed on another screen, e.g. after buying a pack
        smsViewModel.updateMessagesCount()
    }

    /**
     * Back closes an open drawer first, and only leaves the screen when the drawer is closed.
     */
    override fun onBackPressed() {
        if (activityMainBinding.drawer.isDrawerOpen(Gravity.START)) {
            activityMainBinding.drawer.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns an empty list while carSeats has no value. If safetyDevices has no value, the seats
     * are returned without devices.
     */
    private fun getUpdatedList(): List<CarSeat> {
        val list = mutableListOf<CarSeat>()
        val safetyDevices = deviceViewModel.safetyDevices.value?.toList()

        viewModel.carSeats.value?.forEach {
            // The seat and the device are copied so that attaching safetyDevice does not change
            // the objects held by the view models.
            val carSeat: CarSeat = it.copy()

            // A seat is matched by comparing the device address to its macAddress. If several
            // devices match, the last one in the list is kept.
            safetyDevices?.forEach { safetyDevice ->
                if (safetyDevice.address == it.macAddress) {
                    carSeat.safetyDevice = safetyDevice.copy()
                    // Fills in a missing manufacturerID from the device. The request runs in the
                    // background and does not block building the list.
                    if (carSeat.manufacturerID == null && safetyDevice.manufacturerName != null) {
                        updateCarSeat(carSeat, safetyDevice.manufacturerName!!)
                    }
                }
            }
            list.add(carSeat)
        }

        return list
    }

    private fun updateCarSeat(carSeat: CarSeat, manufacturerId: String) {
        // Called on every list rebuild, so this guard stops repeat requests for a seat whose
        // update is still running.
        if (updatingDevices.contains(carSeat)) return

        updatingDevices.add(carSeat)

        // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            try {
                val userId = BaseApplication.currentUserID
                // If the user has logged out in the meantime, nothing is sent and the seat is
                // simply released.
                if (userId != null) {
                    val updatedData = UpdateSeatData(manufacturerID = manufacturerId)
                    val updatedCarSeat = webApi.updateCarSeat(userId, carSeat.id, updatedData)
                    SafetySeatDatabase.getDatabase(this@MainActivity)
                        .carSeatsDao()
                        .update(updatedCarSeat)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Runs after both success and handled failure. This lets the seat be updated again
            // later.
            updatingDevices.remove(carSeat)
        }
    }

    private fun showSmsDialog(count: Int) {
        if (smsDialog == null) {
            val smsDialogView = layoutInflater.inflate(R.layout.dialog_no_sms_left, null)
            // The count text is written only when the dialog is first built. Later calls show the
            // existing view unchanged.
            smsDialogView.findViewById<TextView>(R.id.smsCount).text = count.toString()
            val goToSection = smsDialogView.findViewById<Button>(R.id.goToSection)

            smsDialog = createDialog(smsDialogView)
            smsDialog?.setCancelable(false)
            smsDialog?.setCanceledOnTouchOutside(false)
            // Opens the purchase screen without dismissing the dialog. The dialog closes only when
            // onResume refreshes the count and it becomes positive.
            goToSection.setOnClickListener {
                val intent = Intent(this, RemainingMessagesActivity::class.java)
                startActivity(intent)
            }
        }
        smsDialog?.show()

    }
}
