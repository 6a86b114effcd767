/*
 * Keeps Bluetooth LE scanning and seat connections running outside any activity, with all seat
 * state in maps keyed by address. A scan result refreshes beacons and goes to
 * checkBeaconConnection. Each GATT connection opened by connectToBeacon then runs a chain of
 * service discovery, one characteristic read at a time, then one notification descriptor write at
 * a time, after which values are broadcast and uploaded. GATT callbacks are re-posted to a
 * main-looper handler, so the maps change on the same thread as the periodic check and the
 * Main-dispatcher coroutines. A self-reposting runnable ages out beacons, runs connection warnings
 * and sends status after a quiet minute.
 */
package it.b810group.safetyseat.services

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.galdera.recarokids.BaseApplication
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

import it.b810group.safetyseat.NotificationUtils
import it.b810group.safetyseat.R
import it.b810group.safetyseat.models.BeaconInfo
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.GpsPosition
import it.b810group.safetyseat.toIso8601String
import it.b810group.safetyseat.toMacAddress

import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Foreground service that scans for the seats' iBeacons, keeps a GATT connection to each
 * registered seat, reads its sensor and runs the warning checks that start AlarmManager. Devices
 * and beacons reach the activities through broadcasts.
 */
@SuppressLint("MissingPermission")
class ScanService : Service() {

    /**
     * Action and extra keys for the broadcasts this service sends, plus
     * ACTION_SEND_TRAVEL_NOTIFICATION, which its own receiver handles.
     */
    companion object {
        const val ACTION_SEND_TRAVEL_NOTIFICATION = "intent.action.SEND_TRAVEL_NOTIFICATION"
        const val ACTION_DEVICE_UPDATED = "intent.action.DEVICE_UPDATED"
        const val ACTION_BEACON_UPDATED = "intent.action.BEACON_UPDATED"
        const val ACTION_BEACON_REMOVED = "intent.action.BEACON_REMOVED"
        const val EXTRA_BEACON = "intent.extra.BEACON"
        const val EXTRA_ADDRESS = "intent.extra.ADDRESS"

        /**
         * Two distinct ids, so posting the travel notification never replaces the ongoing
         * foreground one.
         */
        private const val FOREGROUND_NOTIFICATION_ID = 1000
        private const val TRAVEL_NOTIFICATION_ID = 1001
        /**
         * The standard Client Characteristic Configuration descriptor; writing the
         * enable-notification value to it makes the seat push changes.
         */
        private val CLIENT_CHARACTERISTIC_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        /**
         * 30 000 ms: periodicCheck drops a beacon that has had no scan result for longer than
         * this.
         */
        private val BEACON_TIMEOUT = TimeUnit.SECONDS.toMillis(30)
        /**
         * Period of periodicCheck, 10 000 ms; also its first delay after onCreate.
         */
        private val CHECK_INTERVAL = TimeUnit.SECONDS.toMillis(10)
        /**
         * 60 000 ms: the minimum gap between periodic status sends, and the interval asked of
         * location updates.
         */
        private val STATUS_INTERVAL = TimeUnit.MINUTES.toMillis(1)
    }

    /**
     * Bound clients in the same process get the running service object itself and call startScan,
     * requestConnection and the like on it directly.
     */
    inner class LocalBinder : Binder() {
        val service: ScanService get() = this@ScanService
    }

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var alarmManager: AlarmManager

    /**
     * Unknown (null) until motion is detected; a null counts as driving in status updates.
     */
    var isDriving: Boolean? = null

    /** Seats this service connects to, by address. */
    val devices = HashMap<String, SafetyBluetoothDevice>()

    /** Beacons heard lately, by address. */
    val beacons = HashMap<String, BeaconInfo>()

    /**
     * The GATT client for each address. An entry means a connection is open or being opened, and
     * connectToBeacon uses it to avoid a second connectGatt.
     */
    private val gatts = HashMap<String, BluetoothGatt>()
    /**
     * Descriptor writes still to do for each address. They are drained one at a time from
     * onDescriptorWrite, because a GATT client handles one operation at a time.
     */
    private val pendingDescriptors = HashMap<String, ArrayList<BluetoothGattDescriptor>>()
    /**
     * Every GATT callback and the periodic check run through this main-looper handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Parent of every coroutine launched here; cancelling it in onDestroy cancels them all.
     */
    private val serviceJob = Job()
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)
    private val gpsUpdateCallback = GpsUpdateCallback()
    /**
     * The last fix seen, kept between sends. When lastLocation yields nothing, the previous
     * position, or null, is sent.
     */
    private var gpsPosition: GpsPosition? = null
    private var scanning = false
    /**
     * Starts at 0, so the first periodicCheck, 10 s after creation, already finds a minute has
     * passed and sends status.
     */
    private var lastStatusSent = 0L

    /**
     * Looked up on each use; null on a phone without a Bluetooth adapter.
     */
    private val bluetoothAdapter: BluetoothAdapter?
        get() = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_SEND_TRAVEL_NOTIFICATION -> sendTravelNotification()
                BluetoothAdapter.ACTION_STATE_CHANGED ->
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        BluetoothAdapter.STATE_OFF -> onBluetoothOff()
                        // scanning is cleared first because startScan returns at once while it is
                        // true. It is true here only if onBluetoothOff set it or a scan was
                        // running.
                        BluetoothAdapter.STATE_ON -> if (scanning) {
                            scanning = false
                            startScan()
                        }
                    }
            }
        }
    }

    private val periodicCheck = object : Runnable {
        override fun run() {
            val now = System.currentTimeMillis()
            // filter builds a separate list, so removing from beacons inside forEach does not
            // disturb the iteration. A beacon last seen 35 000 ms ago is removed; one seen exactly
            // 30 000 ms ago is kept.
            beacons.values.filter { now - it.lastSeen > BEACON_TIMEOUT }.forEach {
                beacons.remove(it.device.address)
                sendBroadcast(Intent(ACTION_BEACON_REMOVED).putExtra(EXTRA_ADDRESS, it.device.address))
            }
            devices.values.forEach { device ->
                serviceScope.launch { checkConnectionWarning(device, this@ScanService) }
            }
            // Reads and notifications also call sendStatus, which resets lastStatusSent, so this
            // fires only after a minute without one.
            if (now - lastStatusSent >= STATUS_INTERVAL) sendStatus()
            // Re-posting keeps the cycle going until onDestroy removes the callback.
            handler.postDelayed(this, CHECK_INTERVAL)
        }
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Each result replaces the entry for its address with a fresh lastSeen, which
            // periodicCheck compares against BEACON_TIMEOUT.
            val beaconInfo = BeaconInfo(result.device, result.rssi, System.currentTimeMillis())
            beacons[beaconInfo.device.address] = beaconInfo
            sendBroadcast(Intent(ACTION_BEACON_UPDATED).putExtra(EXTRA_BEACON, beaconInfo))
            // An unregistered address gets a throwaway SafetyBluetoothDevice that is not put in
            // devices.
            val device = devices[beaconInfo.device.address] ?: SafetyBluetoothDevice(beaconInfo.device.address)
            serviceScope.launch { checkBeaconConnection(device, this@ScanService, beaconInfo) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        alarmManager = AlarmManager(application as BaseApplication, this)
        // The channel is created before the notification is built, since on Android 8 and later a
        // notification posted to a missing channel is not shown.
        NotificationUtils.createNotificationChannel(this, NotificationUtils.Channel.FOREGROUND)
        val notification = NotificationCompat.Builder(this, NotificationUtils.getChannelId(NotificationUtils.Channel.FOREGROUND))
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.scan_notification_text))
            .setOngoing(true)
            .build()
        startForeground(FOREGROUND_NOTIFICATION_ID, notification)

        // One receiver handles both the travel-notification action and Bluetooth adapter state
        // changes.
        val filter = IntentFilter(ACTION_SEND_TRAVEL_NOTIFICATION).apply { addAction(BluetoothAdapter.ACTION_STATE_CHANGED) }
        // RECEIVER_EXPORTED exists from API 33; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
        // Starts the periodic cycle; the first run comes after CHECK_INTERVAL, not at once.
        handler.postDelayed(periodicCheck, CHECK_INTERVAL)
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, in which case
     * intent may be null; the intent is not read.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    override fun onDestroy() {
        // stopScan runs first, closing every GATT and broadcasting each removed device while the
        // handler and alarm manager still exist; the coroutine scope is cancelled last.
        stopScan()
        handler.removeCallbacks(periodicCheck)
        unregisterReceiver(receiver)
        alarmManager.dispose()
        serviceJob.cancel()
        super.onDestroy()
    }

    fun startScan() {
        if (scanning) return
        // Returns without scanning when the adapter is missing or switched off. scanning then
        // stays false, so nothing restarts the scan until startScan is called again.
        val scanner = bluetoothAdapter?.takeIf { it.isEnabled }?.bluetoothLeScanner ?: return
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        // Only results that pass SafetyBluetoothDevice.SCAN_FILTER reach scanCallback.
        scanner.startScan(listOf(SafetyBluetoothDevice.SCAN_FILTER), settings, scanCallback)
        scanning = true
        // Location updates run alongside scanning and are delivered to gpsUpdateCallback on the
        // main looper.
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(
            LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setInterval(STATUS_INTERVAL),
            gpsUpdateCallback,
            Looper.getMainLooper()
        )
    }

    fun stopScan() {
        if (scanning) {
            bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(gpsUpdateCallback)
            scanning = false
        }
        // Runs even when no scan was active. The key list is copied because disconnectDevice
        // removes entries from devices.
        devices.keys.toList().forEach { disconnectDevice(it) }
    }

    /**
     * Connects to a registered seat; checkBeaconConnection calls it for seats not yet connected.
     */
    fun connectToBeacon(beaconInfo: BeaconInfo) {
        val address = beaconInfo.device.address
        // A GATT already open or opening for this address makes the call a no-op, so repeated scan
        // results do not open parallel connections.
        if (gatts.containsKey(address)) return
        val device = devices.getOrPut(address) { SafetyBluetoothDevice(address) }
        device.connectionState = SafetyBluetoothDevice.ConnectionState.CONNECTING
        // autoConnect false asks for a direct connection attempt; the results arrive in
        // gattCallback.
        gatts[address] = beaconInfo.device.connectGatt(this, false, gattCallback)
        broadcastDevice(device)
    }

    /**
     * Connects to a seat that is being paired, so not yet registered.
     */
    fun requestConnection(beaconInfo: BeaconInfo) {
        val device = devices[beaconInfo.device.address]
        // A seat that is already connected is only re-broadcast, so the caller sees its state.
        // Otherwise connectToBeacon runs, and it also does nothing while a GATT is still opening.
        if (device?.connectionState == SafetyBluetoothDevice.ConnectionState.CONNECTED) {
            broadcastDevice(device)
        } else {
            connectToBeacon(beaconInfo)
        }
    }

    fun disconnectDevice(address: String) {
        // Both removals tolerate an unknown address. Only a registered seat is broadcast, and it
        // is no longer in devices when listeners receive it.
        gatts.remove(address)?.let {
            it.disconnect()
            it.close()
        }
        devices.remove(address)?.let {
            it.disconnect()
            broadcastDevice(it)
        }
    }

    private fun broadcastDevice(device: SafetyBluetoothDevice) {
        sendBroadcast(Intent(ACTION_DEVICE_UPDATED).putExtra(AlarmManager.EXTRA_DEVICE, device))
    }

    private fun onBluetoothOff() {
        scanning = true // scanning starts again when Bluetooth is back on
        // The GATTs are closed and dropped so connectToBeacon can open new ones once Bluetooth is
        // back; the seats stay registered.
        gatts.values.forEach { it.close() }
        gatts.clear()
        // Each seat is marked disconnected, broadcast and checked for the Bluetooth-off warning.
        devices.values.forEach { device ->
            device.disconnect()
            broadcastDevice(device)
            serviceScope.launch { checkBluetoothWarning(device, this@ScanService) }
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // Each callback below is re-posted to the handler, so its work runs on the main thread
            // like the periodic check.
            handler.post { onConnectionChanged(gatt, newState) }
        }

        // The status is not checked; the seat's first read pass starts right away.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            handler.post {
                devices[gatt.device.address]?.let {
                    it.serviceDiscovered = true
                    readNextCharacteristic(gatt, it)
                }
            }
        }

        // From API 33 the value arrives as a parameter; isRead true lets it continue the
        // first-read chain.
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            handler.post { onCharacteristicValue(gatt, characteristic.uuid, value, true) }
        }

        @Deprecated("Deprecated in API 33")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // From API 33 this deprecated form does nothing, so each value is handled once,
            // through the overload above. Before API 33 the value is taken from the
            // characteristic, and a null becomes an empty array.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                val value = characteristic.value ?: ByteArray(0)
                handler.post { onCharacteristicValue(gatt, characteristic.uuid, value, true) }
            }
        }

        // Notifications pass isRead false, so they are broadcast and uploaded straight away.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            handler.post { onCharacteristicValue(gatt, characteristic.uuid, value, false) }
        }

        @Deprecated("Deprecated in API 33")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                val value = characteristic.value ?: ByteArray(0)
                handler.post { onCharacteristicValue(gatt, characteristic.uuid, value, false) }
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // The write status is ignored; whatever the outcome, the next queued descriptor is
            // written.
            handler.post { writeNextDescriptor(gatt) }
        }
    }

    private fun onConnectionChanged(gatt: BluetoothGatt, newState: Int) {
        // Callbacks for an address no longer in devices, such as one removed by disconnectDevice,
        // are ignored.
        val device = devices[gatt.device.address] ?: return
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            device.connectionState = SafetyBluetoothDevice.ConnectionState.CONNECTED
            device.lastUpdate = System.currentTimeMillis()
            // A reconnection after the user stopped the alarm clears the alarm and the flag.
            // Otherwise an ongoing warning or alarm is stopped.
            if (device.stoppedByUser) {
                device.stoppedByUser = false
                device.clearAlarm()
            } else if (device.isInWarning() || device.isInAlarm()) {
                alarmManager.stopAlarm(device)
            }
            // The discovery result arrives in onServicesDiscovered, which starts
            // readNextCharacteristic.
            gatt.discoverServices()
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Removing the GATT lets a later connectToBeacon reconnect.
            gatts.remove(device.address)?.close()
            device.disconnect()
            serviceScope.launch { checkDisconnectWarning(device, this@ScanService) }
        }
        broadcastDevice(device)
    }

    private fun readNextCharacteristic(gatt: BluetoothGatt, device: SafetyBluetoothDevice) {
        // Reads go one at a time. A queued read returns here, and onCharacteristicValue later
        // removes that uuid and calls back in. A characteristic that no monitored service has, or
        // whose read is refused, is dropped and the next one is tried. For example, with [A, B]
        // and A missing, A is dropped and B's read is queued; when B's value arrives the list is
        // empty and the loop ends.
        while (device.characteristicsToRead.isNotEmpty()) {
            val uuid = device.characteristicsToRead.first()
            val characteristic = SafetyBluetoothDevice.MONITORED_SERVICES
                .mapNotNull { gatt.getService(it)?.getCharacteristic(uuid) }
                .firstOrNull()
            if (characteristic != null && gatt.readCharacteristic(characteristic)) return
            device.characteristicsToRead.remove(uuid)
        }
        // From here on, values take the broadcast path in onCharacteristicValue.
        device.completedFirstRead = true
        val descriptors = pendingDescriptors.getOrPut(device.address) { ArrayList() }
        // Notifications are turned on locally for each monitored characteristic found. Only
        // characteristics with a configuration descriptor get a queued write to tell the seat.
        SafetyBluetoothDevice.MONITORED_CHARACTERISTICS.forEach { uuid ->
            SafetyBluetoothDevice.MONITORED_SERVICES
                .mapNotNull { gatt.getService(it)?.getCharacteristic(uuid) }
                .firstOrNull()
                ?.let { characteristic ->
                    gatt.setCharacteristicNotification(characteristic, true)
                    characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)?.let { descriptors.add(it) }
                }
        }
        // Starts the write chain, which onDescriptorWrite continues.
        writeNextDescriptor(gatt)
        broadcastDevice(device)
        sendStatus()
    }

    private fun writeNextDescriptor(gatt: BluetoothGatt) {
        // An empty or missing queue ends the chain.
        val descriptor = pendingDescriptors[gatt.device.address]?.removeFirstOrNull() ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
        } else {
            @Suppress("DEPRECATION")
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            @Suppress("DEPRECATION")
            gatt.writeDescriptor(descriptor)
        }
    }

    private fun onCharacteristicValue(gatt: BluetoothGatt, uuid: UUID, value: ByteArray, isRead: Boolean) {
        val device = devices[gatt.device.address] ?: return
        // Any value, read or notified, counts as the seat being alive.
        device.lastUpdate = System.currentTimeMillis()
        when (uuid) {
            // The first byte is read as unsigned: byte 0xC8 is -56 as an Int, and masking with
            // 0xFF gives 200. An empty value gives -1.
            SafetyBluetoothDevice.CHARACTERISTIC_BATTERY_LEVEL -> device.batteryLevel = value.firstOrNull()?.toInt()?.and(0xFF) ?: -1
            SafetyBluetoothDevice.CHARACTERISTIC_SEAT_STATUS -> {
                // Any non-zero first byte means seated; an empty value means not seated.
                val seatActive = (value.firstOrNull()?.toInt() ?: 0) != 0
                // seatedSince and the journey worker change only on a transition, so repeated
                // equal values leave them alone.
                if (seatActive != device.seatActive) {
                    device.seatedSince = if (seatActive) System.currentTimeMillis() else null
                    // The child was just seated: the journey starts
                    if (seatActive) WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(TravelNotificationWorker::class.java))
                }
                device.seatActive = seatActive
                // The child left the seat: a running warning or alarm is over
                if (!seatActive && !device.stoppedByUser && (device.isInWarning() || device.isInAlarm())) {
                    alarmManager.stopAlarm(device)
                }
            }
            // String(value) decodes as UTF-8, Kotlin's default, and trim strips leading and
            // trailing whitespace.
            SafetyBluetoothDevice.CHARACTERISTIC_SERIAL -> device.deviceSerial = String(value).trim()
            SafetyBluetoothDevice.CHARACTERISTIC_MAC_ADDRESS -> device.deviceAddress = value.toMacAddress()
            SafetyBluetoothDevice.CHARACTERISTIC_MANUFACTURER_NAME -> device.manufacturerName = String(value).trim()
            SafetyBluetoothDevice.CHARACTERISTIC_FIRMWARE -> device.firmwareVersion = String(value).trim()
        }
        // During the first pass a read only advances the chain, with no broadcast. Notifications,
        // and any read after the pass, broadcast the seat and send status.
        if (isRead && !device.completedFirstRead) {
            device.characteristicsToRead.remove(uuid)
            readNextCharacteristic(gatt, device)
        } else {
            broadcastDevice(device)
            sendStatus()
        }
    }

    /**
     * Sends every connected seat's status with the phone's last known position, if any.
     */
    private fun sendStatus() {
        // Stamped before the location lookup, so the next periodic send waits a full minute from
        // here.
        lastStatusSent = System.currentTimeMillis()
        // lastLocation can be null, in which case gpsPosition is left as it was.
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener { location ->
                location?.let {
                    gpsPosition = GpsPosition(
                        it.latitude.toString(), it.longitude.toString(), it.accuracy.toString(), Date(it.time).toIso8601String()
                    )
                }
            }
            .addOnCompleteListener {
                // The complete listener runs on success or failure, so status goes out even
                // without a fix. Seats still in their first read pass are skipped.
                devices.values.filter { it.completedFirstRead }.forEach { device ->
                    serviceScope.launch { sendServerStatus(this@ScanService, device, gpsPosition) }
                }
            }
    }

    private fun sendTravelNotification() {
        // The channel is picked on every call, so a change to the sound setting applies to the
        // next notification.
        val channel = if (BaseApplication.notificationSoundActive) NotificationUtils.Channel.TRAVEL else NotificationUtils.Channel.TRAVEL_SILENT
        NotificationUtils.createNotificationChannel(this, channel)
        val notification = NotificationCompat.Builder(this, NotificationUtils.getChannelId(channel))
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.travel_notification_text))
            .setAutoCancel(true)
            .build()
        // A fixed id means a new travel notification replaces an earlier one still showing;
        // auto-cancel removes it when tapped.
        NotificationManagerCompat.from(this).notify(TRAVEL_NOTIFICATION_ID, notification)
    }
}
