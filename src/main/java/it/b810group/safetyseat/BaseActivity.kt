/*
 * Mirrors the scanning service's state into each screen while that screen is visible, and turns
 * the service's broadcasts into view-model updates and dialogs. The lifecycle methods have to run
 * in pairs: onCreate gets the view models, onStart binds ScanService, onResume registers the
 * receiver, onPause unregisters it and onStop unbinds. The receiver and the service connection
 * both write into deviceViewModel, so they rely on onCreate having run first. startBLEScan is
 * reached from the connection, from permission results and from activity results, and each time it
 * re-checks every precondition before the service scans.
 */
package it.b810group.safetyseat

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi

import it.b810group.safetyseat.databinding.DialogWarningBinding
import it.b810group.safetyseat.dialogs.FeaturesDialogFragment
import it.b810group.safetyseat.models.BeaconInfo
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.PostDeviceInfo
import it.b810group.safetyseat.network.PostEvent
import it.b810group.safetyseat.network.ProductInfo
import it.b810group.safetyseat.services.AlarmManager
import it.b810group.safetyseat.services.ScanService

import kotlinx.coroutines.launch

/**
 * Base of every screen: binds ScanService and mirrors its devices and beacons into deviceViewModel,
 * shows the alarm dialogs that AlarmManager broadcasts and the forced logout, and holds the shared
 * dialogs, permission checks and server calls.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Request codes that tell results apart in onActivityResult. Only REQUEST_IMAGE and
     * REQUEST_ENABLE_POSITION are compared there, and onRequestPermissionsResult here ignores the
     * code.
     */
    companion object {
        /**
         * A broadcast with this action makes a resumed screen re-run checkForceLogout.
         */
        const val ACTION_CHECK_LOGIN = "intent.action.CHECK_LOGIN"

        const val REQUEST_CAMERA_PERMISSION = 100
        const val REQUEST_BLUETOOTH_CONNECT_PERMISSION = 101
        const val REQUEST_NOTIFICATION_PERMISSION = 102
        const val REQUEST_ACTIVITY_PERMISSION = 103
        const val REQUEST_ENABLE_POSITION = 104
        const val REQUEST_CONTACT = 105
        private const val REQUEST_LOCATION_PERMISSION = 106
        private const val REQUEST_IMAGE = 107
    }

    /**
     * A dialog button: the default action only closes the dialog.
     */
    open class DialogAction(val text: String) {
        /**
         * Subclasses call super first, so the dialog is already closed when their own step runs.
         */
        open fun onAction(dialog: Dialog) {
            dialog.dismiss()
        }
    }

    /**
     * Callback for openImagePicker. Only the latest one is kept in onUriReady, so a second picker
     * replaces the first caller.
     */
    interface OnUriReady {
        fun onUriReady(uri: Uri)
    }

    /**
     * The cast throws ClassCastException if the application object is not a BaseApplication.
     */
    val safetySeatApplication: BaseApplication
        get() = application as BaseApplication

    /**
     * Both are set in onCreate and read by receiver and serviceConnection. Those are only hooked
     * up in onStart and onResume, so the order is kept.
     */
    lateinit var deviceViewModel: BluetoothDeviceViewModel
    lateinit var smsViewModel: SmsViewModel

    /**
     * Non-null only between onServiceConnected and onStop or an unexpected disconnect. Callers go
     * through ?., so their calls are skipped while unbound.
     */
    var scanService: ScanService? = null

    /**
     * Each dialog is kept so that its isShowing can stop a second copy, or so it can be dismissed
     * later. alarmDialog is only set and cleared by showAlarmDialog and dismissAlarmDialog.
     */
    var alarmDialog: Dialog? = null
    var smsStoppedDialog: Dialog? = null
    var smsSentDialog: Dialog? = null
    var forceLogoutDialog: Dialog? = null
    var bluetoothEnableDialog: Dialog? = null

    /**
     * Paired with alarmDialog; both are cancelled and cleared together in dismissAlarmDialog.
     */
    private var alarmTimer: CountDownTimer? = null
    private var onUriReady: OnUriReady? = null

    /**
     * Connects to ScanService through its LocalBinder, so the screen can call the service
     * directly.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val service = (binder as ScanService.LocalBinder).service
            scanService = service
            // Broadcasts sent while this screen was not bound were missed, so the view model is
            // refilled from the service's own maps.
            service.devices.values.forEach { deviceViewModel.updateDevice(it) }
            service.beacons.values.forEach { deviceViewModel.updateBeaconInfo(it) }
            // Scanning starts only once the binding exists, so that scanService?.startScan()
            // inside startBLEScan reaches the service.
            if (this@BaseActivity !is IgnoreScanningActivity) startBLEScan()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Android calls this when the connection is lost unexpectedly. After it, calls through
            // scanService are skipped.
            scanService = null
        }
    }

    /**
     * Routes every action registered in onResume either to the view model or to a dialog.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The device extra is read once for all actions. Actions that do not carry it get
            // null, and their ?.let is skipped.
            val device = intent.getParcelableExtra<SafetyBluetoothDevice>(AlarmManager.EXTRA_DEVICE)
            when (intent.action) {
                ScanService.ACTION_DEVICE_UPDATED -> device?.let { deviceViewModel.updateDevice(it) }
                ScanService.ACTION_BEACON_UPDATED ->
                    intent.getParcelableExtra<BeaconInfo>(ScanService.EXTRA_BEACON)?.let { deviceViewModel.updateBeaconInfo(it) }
                ScanService.ACTION_BEACON_REMOVED ->
                    intent.getStringExtra(ScanService.EXTRA_ADDRESS)?.let { deviceViewModel.removeBeaconInfo(it) }
                // The same device update feeds both cases; only the flag differs, choosing the
                // warning or the alarm text and countdown.
                AlarmManager.ACTION_DEVICE_WARNING -> device?.let { deviceViewModel.updateDevice(it); showAlarmDialog(it, false) }
                AlarmManager.ACTION_DEVICE_ALARM -> device?.let { deviceViewModel.updateDevice(it); showAlarmDialog(it, true) }
                // The alarm dialog is closed because the SMS step has been reached, and the
                // message count is refreshed before the notice is shown.
                AlarmManager.ACTION_DEVICE_ALARM_SMS_SENT -> {
                    dismissAlarmDialog()
                    smsViewModel.updateMessagesCount()
                    smsSentDialog = showCustomDialog(
                        getString(R.string.event_second_level_alarm),
                        getString(R.string.alarm_sms_sent_message),
                        DialogAction(getString(R.string.dialog_default_cta))
                    )
                }
                AlarmManager.ACTION_DEVICE_ALARM_SMS_STOPPED -> {
                    // A missing extra counts as false, so the error message is shown.
                    val success = intent.getBooleanExtra(AlarmManager.EXTRA_STOPPED_SUCCESS, false)
                    smsStoppedDialog = showCustomDialog(
                        getString(R.string.event_first_level_alarm_canceled),
                        getString(if (success) R.string.alarm_sms_stopped_message else R.string.alarm_sms_stopped_error_message),
                        DialogAction(getString(R.string.dialog_default_cta))
                    )
                }
                // Closes the dialog even when no device came with the intent; the view model is
                // only updated when one did.
                AlarmManager.ACTION_ALARM_STOPPED -> {
                    dismissAlarmDialog()
                    device?.let { deviceViewModel.updateDevice(it) }
                }
                ACTION_CHECK_LOGIN -> checkForceLogout()
            }
        }
    }

    /**
     * The provider is scoped to this activity, so each screen gets its own view models, filled
     * again on each bind.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        deviceViewModel = ViewModelProvider(this, factory).get(BluetoothDeviceViewModel::class.java)
        smsViewModel = ViewModelProvider(this, factory).get(SmsViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Screens marked IgnoreScanningActivity, and sessions that are not logged in, never bind,
        // so scanService stays null there.
        if (this !is IgnoreScanningActivity && safetySeatApplication.isLogged()) {
            bindService(Intent(this, ScanService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onResume() {
        super.onResume()
        // Must list every action handled in receiver; an action missing here is never delivered.
        val filter = IntentFilter().apply {
            listOf(
                ScanService.ACTION_DEVICE_UPDATED, ScanService.ACTION_BEACON_UPDATED, ScanService.ACTION_BEACON_REMOVED,
                AlarmManager.ACTION_DEVICE_WARNING, AlarmManager.ACTION_DEVICE_ALARM,
                AlarmManager.ACTION_DEVICE_ALARM_SMS_SENT, AlarmManager.ACTION_DEVICE_ALARM_SMS_STOPPED,
                AlarmManager.ACTION_ALARM_STOPPED, ACTION_CHECK_LOGIN
            ).forEach { addAction(it) }
        }
        // From Android 13 an export flag can be passed. RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
        // Catches a force logout that was flagged while this screen was paused and its receiver
        // was unregistered.
        checkForceLogout()
        // A warning that started while another screen was in front is shown here too
        deviceViewModel.safetyDevices.value?.firstOrNull { it.isInWarning() && !it.stoppedByUser }?.let {
            // Only the first device matching the filter gets a dialog. Its own isInAlarm picks
            // between the warning and the alarm dialog.
            showAlarmDialog(it, it.isInAlarm())
        }
    }

    /**
     * A request refused for the session (also while this screen was not listening) ends it.
     */
    private fun checkForceLogout() {
        // != true covers both "no dialog yet" and "dialog closed". It stops repeated
        // ACTION_CHECK_LOGIN broadcasts from stacking logout dialogs.
        if (safetySeatApplication.isForceLogout() && forceLogoutDialog?.isShowing != true) {
            forceLogoutDialog = showErrorDialog(
                getString(R.string.force_logout_message),
                getString(R.string.force_logout_title),
                object : DialogAction(getString(R.string.dialog_default_cta)) {
                    override fun onAction(dialog: Dialog) {
                        super.onAction(dialog)
                        // Runs in lifecycleScope after the dialog is closed, so it is cancelled if
                        // the activity is destroyed first.
                        lifecycleScope.launch { ForceLogoutAction(this@BaseActivity).execute() }
                    }
                }
            )
        }
    }

    override fun onPause() {
        // Paired with registerReceiver in onResume. Broadcasts sent while paused are lost;
        // onResume makes up for them.
        unregisterReceiver(receiver)
        super.onPause()
    }

    override fun onStop() {
        // Unbinds only when a connection was made. When the app is not logged in, onStart never
        // bound, and this is skipped.
        if (scanService != null) {
            unbindService(serviceConnection)
            scanService = null
        }
        super.onStop()
    }

    override fun onDestroy() {
        // Stops the countdown so it no longer writes into the dialog's views after the activity is
        // gone.
        alarmTimer?.cancel()
        super.onDestroy()
    }

    // region Permissions

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /** Monitoring goes on in the background: above Android 9 that takes location all the time. */
    fun hasLocationPermission(): Boolean = isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION))

    /**
     * Camera access needs no version check: it is a runtime permission on every version this code
     * checks for.
     */
    fun hasCameraPermission(): Boolean = isGranted(Manifest.permission.CAMERA)

    /**
     * Below Android 12 these two permissions do not exist at runtime, so the check passes without
     * asking.
     */
    fun hasBluetoothConnectAndScanPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                (isGranted(Manifest.permission.BLUETOOTH_SCAN) && isGranted(Manifest.permission.BLUETOOTH_CONNECT))

    /**
     * Below Android 10 activity recognition is not a runtime permission, so it counts as granted.
     */
    fun hasActivityPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || isGranted(Manifest.permission.ACTIVITY_RECOGNITION)

    /** The precise location first; once given, location all the time (Android asks for it on its own). */
    fun requestLocationPermission2() {
        // Example: the first call asks for fine and coarse location. Once fine is granted on
        // Android 10 or later, the next call asks for background location alone.
        ActivityCompat.requestPermissions(
            this,
            if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_LOCATION_PERMISSION
        )
    }

    /**
     * Uses the same request code whatever the version. Results still go through
     * onRequestPermissionsResult and onPermissionsChanged.
     */
    fun requestBluetoothConnectAndScanPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
            REQUEST_BLUETOOTH_CONNECT_PERMISSION
        )
    }

    fun openSettings() {
        // Opens the system detail page for this package, where the user can change permissions by
        // hand.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result goes on to onPermissionsChanged, whatever its code and whatever the user
        // chose. An override there that skips super no longer restarts scanning.
        onPermissionsChanged(*permissions)
    }

    /**
     * Scanning starts again once the permissions it needs are granted.
     */
    open fun onPermissionsChanged(vararg permissions: String) {
        // Needs both location and Bluetooth permissions; one granted alone does not start
        // scanning.
        if (this !is IgnoreScanningActivity && hasLocationPermission() && hasBluetoothConnectAndScanPermission()) {
            startBLEScan()
        }
    }

    // endregion

    // region Scanning

    /**
     * Scans through ScanService once the permissions are granted and Bluetooth and location are
     * on; otherwise the dialog that asks for the missing one is shown.
     */
    fun startBLEScan() {
        // Checks run in order: Bluetooth permissions, location permission, adapter on, location
        // provider on. The first one missing shows its dialog and returns, so each call shows at
        // most one dialog.
        if (!hasBluetoothConnectAndScanPermission()) {
            showCustomDialog(
                getString(R.string.permission_bluetooth_connect_title),
                getString(R.string.permission_bluetooth_connect_alert_message),
                BluetoothRequiredApproveAction(this, getString(R.string.permission_alert_cta)),
                BluetoothEnableRefuseAction(this, getString(R.string.help_later_cta))
            )
            return
        }
        if (!hasLocationPermission()) {
            showCustomDialog(
                getString(R.string.permission_location_title),
                getString(R.string.permission_location_alert_message),
                LocationLimitedApproveAction(this, getString(R.string.location_not_enabled_alert_cta_2)),
                GpsEnableRefuseAction(this, getString(R.string.help_later_cta))
            )
            return
        }
        // A device without Bluetooth gives a null adapter, which != true treats as switched off.
        val adapter = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        if (adapter?.isEnabled != true) {
            // This path is hit by repeated calls from the connection, from permission results and
            // from activity results, so an open enable dialog is not stacked.
            if (bluetoothEnableDialog?.isShowing != true) {
                bluetoothEnableDialog = showCustomDialog(
                    getString(R.string.permission_bluetooth_title),
                    getString(R.string.permission_bluetooth_alert_message),
                    BluetoothEnableApproveAction(this, getString(R.string.dialog_default_cta)),
                    BluetoothEnableRefuseAction(this, getString(R.string.help_later_cta))
                )
            }
            return
        }
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either provider is enough; the dialog appears only when GPS and network location are
        // both off.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showCustomDialog(
                getString(R.string.permission_location_title),
                getString(R.string.location_not_enabled_alert_text),
                GpsEnableApproveAction(this, getString(R.string.dialog_default_cta)),
                GpsEnableRefuseAction(this, getString(R.string.help_later_cta))
            )
            return
        }
        // Started as a foreground service, so it does not stop when this screen unbinds in onStop.
        // startScan is skipped until bound, but onServiceConnected calls startBLEScan again.
        ContextCompat.startForegroundService(this, Intent(this, ScanService::class.java))
        scanService?.startScan()
    }

    fun stopBLEScan() {
        // The scan stops first. A service that other screens still have bound keeps running until
        // they unbind.
        scanService?.stopScan()
        stopService(Intent(this, ScanService::class.java))
    }

    // endregion

    // region Dialogs

    fun createDialog(view: View): Dialog =
        Dialog(this).apply {
            setContentView(view)
            // A transparent window background, so only the inflated layout's own background is
            // drawn.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

    private fun bindAction(dialog: Dialog, button: Button, action: DialogAction?) {
        // A null action hides its button, so a dialog built with one action shows a single button.
        if (action == null) {
            button.visibility = View.GONE
        } else {
            button.text = action.text
            // The listener passes the dialog along, so the action can dismiss it.
            button.setOnClickListener { action.onAction(dialog) }
        }
    }

    fun showErrorDialog(message: String, title: String?, action: DialogAction): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_error, null)
        val dialog = createDialog(view)
        view.findViewById<TextView>(R.id.title).apply {
            text = title
            // A null title hides the view instead of leaving an empty gap.
            visibility = if (title == null) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.text).text = message
        bindAction(dialog, view.findViewById(R.id.action), action)
        dialog.show()
        return dialog
    }

    fun showCustomDialog(
        title: String,
        message: String,
        onPositiveAction: DialogAction,
        onNegativeAction: DialogAction? = null,
        cancelable: Boolean = true
    ): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_generic, null)
        val dialog = createDialog(view)
        // When false, back and taps outside the dialog do not close it; only its buttons can.
        dialog.setCancelable(cancelable)
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.text).text = message
        bindAction(dialog, view.findViewById(R.id.action), onPositiveAction)
        bindAction(dialog, view.findViewById(R.id.secondaryAction), onNegativeAction)
        dialog.show()
        return dialog
    }

    /**
     * Used when the user turns down enabling location (see onActivityResult).
     */
    fun showLimitedFunctionDialog() {
        showCustomDialog(
            getString(R.string.limited_function_title),
            getString(R.string.limited_function_message),
            DialogAction(getString(R.string.dialog_default_cta))
        )
    }

    fun showBatteryDialog() {
        showCustomDialog(
            getString(R.string.help_item_battery),
            getString(R.string.battery_help_message),
            DialogAction(getString(R.string.dialog_default_cta))
        )
    }

    /**
     * Tells that the seat's sensor battery is low, with a link to the seat's manual.
     */
    fun showBatteryLowDialog(device: SafetyBluetoothDevice?, carSeat: CarSeat) {
        // A null device shows 0 as the level.
        showCustomDialog(
            getString(R.string.device_card_battery_level_low),
            getString(R.string.battery_low_message, device?.batteryLevel ?: 0),
            object : DialogAction(getString(R.string.menu_manual)) {
                override fun onAction(dialog: Dialog) {
                    super.onAction(dialog)
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(carSeat.manualUrl)))
                }
            },
            DialogAction(getString(R.string.dialog_default_cta))
        )
    }

    fun showCameraPermissionError(onAction: () -> Unit): Dialog? {
        // No dialog is created for a finishing activity, so callers must accept null.
        if (isFinishing) return null
        return showErrorDialog(
            getString(R.string.permission_camera_alert_message),
            getString(R.string.permission_alert_title),
            object : DialogAction(getString(R.string.permission_alert_cta)) {
                override fun onAction(dialog: Dialog) {
                    super.onAction(dialog)
                    // Calls the caller's lambda after super has closed the dialog.
                    onAction()
                }
            }
        )
    }

    fun showFeaturesDialog(
        showOnlyNewFeatures: Boolean,
        shouldOpenMainActivity: Boolean = false,
        finishOnDismiss: Boolean = false,
        firstPairing: Boolean = false
    ) {
        // Tagged with the class simple name, so the fragment can be found in
        // supportFragmentManager by that tag.
        FeaturesDialogFragment.newInstance(showOnlyNewFeatures, shouldOpenMainActivity, finishOnDismiss, firstPairing)
            .show(supportFragmentManager, FeaturesDialogFragment::class.java.simpleName)
    }

    /**
     * The warning (level ZERO) and the alarm (level ONE) share one dialog, whose timer counts
     * down to the next level; stopping it stops the alarm for every device.
     */
    private fun showAlarmDialog(device: SafetyBluetoothDevice, isAlarm: Boolean) {
        // Clears any earlier dialog and timer first, so only one alarm dialog exists. A warning
        // that turns into an alarm gets a new countdown.
        dismissAlarmDialog()
        val binding = DialogWarningBinding.inflate(layoutInflater)
        val dialog = createDialog(binding.root)
        // Not cancelable: only the stop button, or a broadcast calling dismissAlarmDialog, closes
        // it.
        dialog.setCancelable(false)
        binding.title.text = getString(if (isAlarm) R.string.event_first_level_alarm else R.string.event_zero_level_alarm)
        binding.subtitle.text = getString(R.string.alarm_dialog_subtitle)
        binding.text.text = getString(R.string.alarm_dialog_text)
        binding.action.text = getString(R.string.alarm_stop_cta)
        binding.action.setOnClickListener {
            // When the service is not bound, the stop request is skipped and only the dialog
            // closes.
            scanService?.alarmManager?.stopAlarm(device, true)
            dismissAlarmDialog()
        }
        // Milliseconds left before the device's current stage ends, taken from the device at the
        // moment the dialog opens.
        val remaining = if (isAlarm) device.getTimeUntilAlarmEnd() else device.getTimeUntilWarningEnd()
        // Ticks once a second. The alarm shows the time left in seconds, the warning in minutes.
        alarmTimer = object : CountDownTimer(remaining, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.timer.text = if (isAlarm) millisUntilFinished.toSecondsString() else millisUntilFinished.toMinuteString()
            }

            override fun onFinish() {
                // Shows zero at the end but leaves the dialog open until a broadcast or the stop
                // button closes it.
                binding.timer.text = if (isAlarm) 0L.toSecondsString() else 0L.toMinuteString()
            }
        }.start()
        dialog.show()
        alarmDialog = dialog
    }

    private fun dismissAlarmDialog() {
        // The timer is cancelled before the dialog is dismissed, so no tick writes into a closed
        // dialog.
        alarmTimer?.cancel()
        alarmTimer = null
        alarmDialog?.dismiss()
        alarmDialog = null
    }

    // endregion

    // region Image picker

    fun openImagePicker(onUriReady: OnUriReady, width: Int, height: Int, aspectX: Int, aspectY: Int, circleCrop: Boolean) {
        // Stored so onActivityResult can hand the picked image to this caller.
        this.onUriReady = onUriReady
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .putExtra("crop", "true")
            .putExtra("outputX", width)
            .putExtra("outputY", height)
            .putExtra("aspectX", aspectX)
            .putExtra("aspectY", aspectY)
            .putExtra("circleCrop", circleCrop)
        // The result comes back to onActivityResult under REQUEST_IMAGE.
        startActivityForResult(intent, REQUEST_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without a Uri, leaves the callback uncalled.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            data?.data?.let { onUriReady?.onUriReady(it) }
        } else if (requestCode == REQUEST_ENABLE_POSITION) {
            // RESULT_OK re-runs every check in startBLEScan; any other result only shows the
            // limited-function notice.
            if (resultCode == RESULT_OK) startBLEScan() else showLimitedFunctionDialog()
        }
    }

    // endregion

    // region Server

    /**
     * Registers this phone for the logged user and keeps the id the server gives it.
     */
    fun sendDeviceInfo() {
        // Runs in lifecycleScope, so it is cancelled when the activity is destroyed. Failures are
        // only printed.
        lifecycleScope.launch {
            try {
                // versionName can be null, and is sent as an empty string then.
                val versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
                val smartphone = webApi.sendDeviceInfo(
                    PostDeviceInfo(null, getString(R.string.app_name), versionName, model = Build.MODEL, manufacturer = Build.MANUFACTURER)
                )
                // Saved only after the call succeeds; on an exception nothing is stored.
                safetySeatApplication.saveSmartphoneId(smartphone.id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun updateUserData() {
        lifecycleScope.launch {
            try {
                // A failed request keeps whatever user data was saved before.
                safetySeatApplication.saveUserData(webApi.getCurrentUser())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Suspends until the server has the event, so a caller can log out right after.
     */
    suspend fun sendEvent(eventCode: Int, productInfo: ProductInfo? = null) {
        // When currentSmartphoneId is null the event is not sent at all, and the function returns
        // right away.
        val smartphoneId = BaseApplication.currentSmartphoneId ?: return
        try {
            webApi.sendEvent(PostEvent(eventCode, smartphoneId, productInfo = productInfo, carseatId = null))
        } catch (e: Exception) {
            // Network errors are printed, not rethrown, so a caller goes on, for example to log
            // out, whether or not the send worked.
            e.printStackTrace()
        }
    }

    // endregion
}
