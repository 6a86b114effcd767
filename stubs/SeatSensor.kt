// Stand-in for the car seat's Bluetooth sensor (a device): plays it through Robolectric's Bluetooth shadows.
// It advertises the seat's iBeacon to the phone's active BLE scans (ShadowBluetoothLeScanner), and
// answers the GATT connections the app opens to it (ShadowBluetoothDevice.getBluetoothGatts,
// ShadowBluetoothGatt): its services are discovered, its characteristics read, and, once the app has
// written the Client Characteristic Configuration descriptor, seat and battery changes are notified.
//
// A test drives it like this (the main looper is paused, so idle between the steps):
//   val sensor = SeatSensor("AA:BB:CC:DD:EE:01")
//   sensor.advertise(app)                  // the scan hears the beacon, the app calls connectGatt
//   TestApp.waitFor { sensor.serve(app).takeIf { it } }   // accepts the connection
//   TestApp.waitFor { service.devices[sensor.address]?.takeIf { it.completedFirstRead } }
//   sensor.setSeated(false); sensor.setBattery(15)        // notifications
//   sensor.goOutOfRange()                  // the link drops; advertise() brings the seat back
package it.b810group.safetyseat.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.SystemClock
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.util.IdentityHashMap
import java.util.UUID

/**
 * One seat sensor, known by its Bluetooth [address] (the address the app stores for the seat).
 *
 * [macBytes] is what the MAC address characteristic holds, least significant byte first as the real
 * sensor sends it; by default the bytes of [address], so the app's `toMacAddress()` gives [address]
 * back (see [macAddress]). [batteryLevel] and [seated] change through [setBattery] and [setSeated],
 * which notify the connected app.
 */
class SeatSensor(
    val address: String = "AA:BB:CC:DD:EE:01",
    batteryLevel: Int = 80,
    seated: Boolean = true,
    val serial: String = "SER-seat1",
    val macBytes: ByteArray = macBytesOf(address),
    val manufacturer: String = "FILO SRL",
    val firmware: String = "2.00.00",
    var rssi: Int = -60,
) {
    var batteryLevel: Int = batteryLevel
        private set
    var seated: Boolean = seated
        private set

    /** True from [advertise] until [goOutOfRange]: only then are connections accepted. */
    var inRange: Boolean = false
        private set

    /** [macBytes] as the app shows it: most significant byte first, "AA:BB:...". */
    val macAddress: String get() = macBytes.reversedArray().joinToString(":") { "%02X".format(it) }

    /** The connections this sensor accepted, each with its own copy of the GATT services. */
    private val served = IdentityHashMap<BluetoothGatt, List<BluetoothGattService>>()

    /**
     * Sends one advertisement: every active scan whose filters match the iBeacon gets an
     * onScanResult for this device. Also brings the sensor (back) in range. Returns whether a scan
     * heard it.
     */
    fun advertise(context: Context): Boolean {
        inRange = true
        val adapter = adapter(context) ?: return false
        val scanner = adapter.bluetoothLeScanner ?: return false
        val result = scanResult(adapter)
        var heard = false
        // copied first: a callback may stop its scan while we go through them
        shadowOf(scanner).activeScans.toList().forEach { scan ->
            val callback = scan.scanCallback() ?: return@forEach
            val filters = scan.scanFilters()
            if (filters.isNullOrEmpty() || filters.any { it.matches(result) }) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
                heard = true
            }
        }
        return heard
    }

    /**
     * Accepts the connections the app opened to this device (BluetoothDevice.connectGatt) and not
     * yet served: gives each its services (discoverable, readable, notifications allowed) and
     * reports it connected, which calls the app's onConnectionStateChange(STATE_CONNECTED). Does
     * nothing while out of range. Returns whether the app now holds a live connection to the
     * sensor, so `waitFor { sensor.serve(app).takeIf { it } }` waits for the app to connect.
     */
    fun serve(context: Context): Boolean {
        if (!inRange) return false
        val adapter = adapter(context) ?: return false
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).bluetoothGatts.toList().forEach { gatt ->
            val shadow = shadowOf(gatt)
            if (served.containsKey(gatt) || shadow.isClosed || shadow.gattCallback == null) return@forEach
            val services = services()
            services.forEach { service ->
                shadow.addDiscoverableService(service)
                service.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
            }
            served[gatt] = services
            // Unlike a real device, the link comes up only when a test calls serve; connectGatt
            // alone leaves the app waiting.
            shadow.notifyConnection(address)
        }
        return isConnected
    }

    /** Whether the app holds a live connection to the sensor. */
    val isConnected: Boolean get() = liveConnections().isNotEmpty()

    /** The child sits down (true) or leaves the seat (false): the seat status changes and is notified. */
    fun setSeated(seated: Boolean) {
        this.seated = seated
        update(SafetyBluetoothDevice.CHARACTERISTIC_SEAT_STATUS, seatStatusValue())
    }

    /** The battery level (0-100) changes and is notified. */
    fun setBattery(level: Int) {
        require(level in 0..100) { "battery level $level is not a percentage" }
        batteryLevel = level
        update(SafetyBluetoothDevice.CHARACTERISTIC_BATTERY_LEVEL, batteryValue())
    }

    /**
     * The seat leaves the phone's range: it stops advertising, refuses new connections, and every
     * live connection drops (the app gets onConnectionStateChange(STATE_DISCONNECTED)).
     */
    fun goOutOfRange() {
        inRange = false
        // A real link is seen lost only after its supervision timeout; here the disconnection is
        // reported at once.
        liveConnections().forEach { (gatt, _) -> shadowOf(gatt).notifyDisconnection(address) }
        served.keys.retainAll { shadowOf(it).isConnected && !shadowOf(it).isClosed }
    }

    // --- the radio side ---

    private fun adapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    private fun liveConnections(): List<Pair<BluetoothGatt, List<BluetoothGattService>>> =
        served.entries
            .filter { (gatt, _) -> shadowOf(gatt).isConnected && !shadowOf(gatt).isClosed }
            .map { it.key to it.value }

    /** Sets the characteristic's value on every connection and notifies those that enabled it. */
    @Suppress("DEPRECATION")
    private fun update(uuid: UUID, value: ByteArray) {
        served.forEach { (_, services) -> characteristic(services, uuid)?.setValue(value.copyOf()) }
        liveConnections().forEach { (gatt, services) ->
            val characteristic = characteristic(services, uuid) ?: return@forEach
            if (!notificationsEnabled(characteristic)) return@forEach
            val callback = shadowOf(gatt).gattCallback ?: return@forEach
            // as BluetoothGatt does: the value is on the characteristic, and from API 33 it is passed too
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                callback.onCharacteristicChanged(gatt, characteristic, value.copyOf())
            } else {
                callback.onCharacteristicChanged(gatt, characteristic)
            }
        }
    }

    private fun characteristic(services: List<BluetoothGattService>, uuid: UUID): BluetoothGattCharacteristic? =
        services.firstNotNullOfOrNull { it.getCharacteristic(uuid) }

    /** The app enabled notifications by writing the CCC descriptor. */
    @Suppress("DEPRECATION")
    private fun notificationsEnabled(characteristic: BluetoothGattCharacteristic): Boolean {
        val value = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)?.value ?: return false
        return value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ||
            value.contentEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
    }

    /** A fresh set of the sensor's GATT services, with the current values. */
    private fun services(): List<BluetoothGattService> = listOf(
        service(
            SafetyBluetoothDevice.SERVICE_BATTERY,
            SafetyBluetoothDevice.CHARACTERISTIC_BATTERY_LEVEL to batteryValue(),
        ),
        service(
            SafetyBluetoothDevice.SERVICE_BEBE_CARE,
            SafetyBluetoothDevice.CHARACTERISTIC_SEAT_STATUS to seatStatusValue(),
            SafetyBluetoothDevice.CHARACTERISTIC_SERIAL to serial.toByteArray(Charsets.US_ASCII),
            SafetyBluetoothDevice.CHARACTERISTIC_MAC_ADDRESS to macBytes.copyOf(),
        ),
        service(
            SafetyBluetoothDevice.SERVICE_DEVICE_INFO,
            SafetyBluetoothDevice.CHARACTERISTIC_MANUFACTURER_NAME to manufacturer.toByteArray(Charsets.US_ASCII),
            SafetyBluetoothDevice.CHARACTERISTIC_FIRMWARE to firmware.toByteArray(Charsets.US_ASCII),
        ),
    )

    @Suppress("DEPRECATION")
    private fun service(uuid: UUID, vararg characteristics: Pair<UUID, ByteArray>): BluetoothGattService {
        val service = BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        characteristics.forEach { (characteristicUuid, value) ->
            val characteristic = BluetoothGattCharacteristic(
                characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ,
            )
            // the shadow answers a read with this value (a null value gets no onCharacteristicRead)
            characteristic.setValue(value)
            val ccc = BluetoothGattDescriptor(
                CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE,
            )
            ccc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)
            characteristic.addDescriptor(ccc)
            service.addCharacteristic(characteristic)
        }
        return service
    }

    private fun batteryValue() = byteArrayOf(batteryLevel.toByte())

    private fun seatStatusValue() = byteArrayOf(if (seated) 1 else 0)

    /** A connectable legacy advertisement carrying the iBeacon for the seats' UUID, major and minor. */
    private fun scanResult(adapter: BluetoothAdapter): ScanResult {
        val record = ScanRecord.parseFromBytes(advertisement())
        return ScanResult(
            adapter.getRemoteDevice(address),
            0x11, // event type: legacy, connectable
            BluetoothDevice.PHY_LE_1M,
            ScanResult.PHY_UNUSED,
            ScanResult.SID_NOT_PRESENT,
            ScanResult.TX_POWER_NOT_PRESENT,
            rssi,
            ScanResult.PERIODIC_INTERVAL_NOT_PRESENT,
            record,
            SystemClock.elapsedRealtimeNanos(),
        )
    }

    /**
     * The advertising data: a flags AD structure, then the manufacturer-specific one with Apple's
     * company ID (0x004C, little endian) and the iBeacon payload laid out as the app's
     * UUID.toScanFilter expects: type 0x02, length 0x15, UUID (16, big endian), major (2), minor
     * (2), measured power (1).
     */
    private fun advertisement(): ByteArray {
        val beacon = ByteBuffer.allocate(IBEACON_LENGTH)
            .put(0x02.toByte())
            .put(0x15.toByte())
            .putLong(SafetyBluetoothDevice.DEVICE_UUID.mostSignificantBits)
            .putLong(SafetyBluetoothDevice.DEVICE_UUID.leastSignificantBits)
            .putShort(SafetyBluetoothDevice.MAJOR.toShort())
            .putShort(SafetyBluetoothDevice.MINOR.toShort())
            .put(MEASURED_POWER)
            .array()
        val manufacturer = byteArrayOf(
            (beacon.size + 3).toByte(), 0xFF.toByte(),
            (APPLE_COMPANY_ID and 0xFF).toByte(), (APPLE_COMPANY_ID shr 8).toByte(),
        ) + beacon
        val flags = byteArrayOf(0x02, 0x01, 0x06) // LE general discoverable, BR/EDR not supported
        return flags + manufacturer
    }

    private companion object {
        val CLIENT_CHARACTERISTIC_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        const val APPLE_COMPANY_ID = 0x004C
        const val IBEACON_LENGTH = 23
        const val MEASURED_POWER: Byte = -59

        /** The address's bytes, least significant first. */
        fun macBytesOf(address: String): ByteArray =
            address.split(":").map { it.toInt(16).toByte() }.reversed().toByteArray()
    }
}
