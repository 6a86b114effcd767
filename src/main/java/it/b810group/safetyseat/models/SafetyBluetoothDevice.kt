/*
 * Holds the live state of one monitored car-seat Bluetooth LE device, identified by its address,
 * and can be passed between Android components as a Parcelable. The fields for one connection
 * (service discovery, first read, the list of characteristics still to read, seatedSince,
 * batteryLowSentAt) are reset by disconnect(). The warning and alarm timestamps feed the countdown
 * methods and are cleared only by clearAlarm(). writeToParcel and CREATOR must handle the same
 * fields in the same order.
 */
package it.b810group.safetyseat.models

import android.bluetooth.le.ScanFilter
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galdera.recarokids.BaseApplication
import it.b810group.safetyseat.database.CarSeatsDao
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.toScanFilter
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Only constructor properties take part in equals, hashCode and copy. A copy() therefore gets a
 * fresh, full characteristicsToRead list, not the current one.
 */
data class SafetyBluetoothDevice(
    val address: String,
    var connectionState: ConnectionState = ConnectionState.UNKNOWN,
    var seatActive: Boolean = false,
    var batteryLevel: Int = -1,
    var deviceAddress: String? = null,
    var deviceSerial: String? = null,
    var manufacturerName: String? = null,
    var firmwareVersion: String? = null,
    var serviceDiscovered: Boolean = false,
    var completedFirstRead: Boolean = false,
    var seatedSince: Long? = null,
    var lastUpdate: Long = System.currentTimeMillis(),
    var stoppedByUser: Boolean = false,
    var warningTriggeredAt: Long? = null,
    var alarmTriggeredAt: Long? = null,
    var alarmSentAt: Long? = null,
    var batteryLowSentAt: Long? = null,
) : Parcelable {
    // Caratteristiche ancora da leggere dopo la connessione
    var characteristicsToRead: ArrayList<UUID> = arrayListOf(
        CHARACTERISTIC_BATTERY_LEVEL,
        CHARACTERISTIC_SEAT_STATUS,
        CHARACTERISTIC_MAC_ADDRESS,
        CHARACTERISTIC_SERIAL,
        CHARACTERISTIC_MANUFACTURER_NAME,
        CHARACTERISTIC_FIRMWARE
    )

    /**
     * Leaves seatActive, stoppedByUser, batteryLevel and the warning and alarm timestamps
     * untouched. So shouldTriggerWarning() can still return true right after this call.
     */
    fun disconnect() {
        serviceDiscovered = false
        completedFirstRead = false
        seatedSince = null
        batteryLowSentAt = null
        connectionState = ConnectionState.DISCONNECTED
        // Assigns a new list with the same six UUIDs as the initializer above, so any change to
        // one must be made to both.
        characteristicsToRead = arrayListOf(
            CHARACTERISTIC_BATTERY_LEVEL,
            CHARACTERISTIC_SEAT_STATUS,
            CHARACTERISTIC_MAC_ADDRESS,
            CHARACTERISTIC_SERIAL,
            CHARACTERISTIC_MANUFACTURER_NAME,
            CHARACTERISTIC_FIRMWARE
        )
    }

    fun isInAlarm(): Boolean = alarmTriggeredAt != null

    fun isInWarning(): Boolean = warningTriggeredAt != null

    /**
     * UNKNOWN and CONNECTING count as not connected here, just as DISCONNECTED does.
     */
    fun shouldTriggerWarning(): Boolean =
        !stoppedByUser && seatActive && connectionState != ConnectionState.CONNECTED

    fun getTimeUntilWarningEnd(): Long {
        // Measures from warningTriggeredAt, or from lastUpdate when it is null. With WARNING_TIMER
        // at 181000 ms and 60000 ms elapsed, this gives 121000. Once 181000 ms or more have
        // elapsed, the result is clamped to 0.
        return max(0L, WARNING_TIMER - (System.currentTimeMillis() - (warningTriggeredAt ?: lastUpdate)))
    }

    fun getTimeUntilAlarmEnd(): Long {
        // Works like the warning countdown, but with ALARM_TIMER at 41000 ms. For example, 50000
        // ms elapsed gives max(0, -9000) = 0.
        return max(0L, ALARM_TIMER - (System.currentTimeMillis() - (alarmTriggeredAt ?: lastUpdate)))
    }

    /**
     * Does not reset stoppedByUser or batteryLowSentAt.
     */
    fun clearAlarm() {
        warningTriggeredAt = null
        alarmTriggeredAt = null
        alarmSentAt = null
    }

    /**
     * Returns false when no user ID is set or the seat has no record for that user. Otherwise it
     * returns true only while the state is not CONNECTED.
     */
    suspend fun shouldAttemptConnection(context: Context): Boolean {
        val currentUserId = BaseApplication.currentUserID ?: return false
        val carSeatsDao: CarSeatsDao = SafetySeatDatabase.getDatabase(context).carSeatsDao()

        return carSeatsDao.getCarSeat(this.address, currentUserId)
            ?.let { this.connectionState != ConnectionState.CONNECTED } ?: false
    }

    override fun describeContents(): Int = 0

    /**
     * Booleans are written as 1 or 0. Each nullable Long is written as a presence int, followed by
     * the value only when that int is 1. characteristicsToRead is not written, so an instance
     * rebuilt from the parcel starts with the full initial list.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        // Stored by enum name, which createFromParcel turns back with valueOf. Renaming a constant
        // makes older parcels throw on read.
        dest.writeString(connectionState.name)
        dest.writeInt(if (seatActive) 1 else 0)
        dest.writeInt(batteryLevel)
        dest.writeString(deviceAddress)
        dest.writeString(deviceSerial)
        dest.writeString(manufacturerName)
        dest.writeString(firmwareVersion)
        dest.writeInt(if (serviceDiscovered) 1 else 0)
        dest.writeInt(if (completedFirstRead) 1 else 0)
        if (seatedSince == null) {
            dest.writeInt(0) // Scrive 0 se il valore è nullo
        } else {
            dest.writeInt(1) // Scrive 1 se il valore è presente
            dest.writeLong(seatedSince!!) // Scrive il Long
        }
        dest.writeLong(lastUpdate)
        dest.writeInt(if (stoppedByUser) 1 else 0)
        if (warningTriggeredAt == null) {
            dest.writeInt(0) // Scrive 0 se il valore è nullo
        } else {
            dest.writeInt(1) // Scrive 1 se il valore è presente
            dest.writeLong(warningTriggeredAt!!) // Scrive il Long
        }
        if (alarmTriggeredAt == null) {
            dest.writeInt(0) // Scrive 0 se il valore è nullo
        } else {
            dest.writeInt(1) // Scrive 1 se il valore è presente
            dest.writeLong(alarmTriggeredAt!!) // Scrive il Long
        }
        if (alarmSentAt == null) {
            dest.writeInt(0) // Scrive 0 se il valore è nullo
        } else {
            dest.writeInt(1) // Scrive 1 se il valore è presente
            dest.writeLong(alarmSentAt!!) // Scrive il Long
        }
        if (batteryLowSentAt == null) {
            dest.writeInt(0) // Scrive 0 se il valore è nullo
        } else {
            dest.writeInt(1) // Scrive 1 se il valore è presente
            dest.writeLong(batteryLowSentAt!!) // Scrive il Long
        }
    }

    /**
     * UNKNOWN is the default until the connection state is first set.
     */
    enum class ConnectionState {
        UNKNOWN,
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    companion object {
        /**
         * Combined with MAJOR and MINOR by toScanFilter to build SCAN_FILTER.
         */
        val DEVICE_UUID: UUID = UUID.fromString("B810736B-11FC-85C3-1762-80DF658F0B40")
        val MAJOR = 1
        val MINOR = 680
        val SCAN_FILTER: ScanFilter = DEVICE_UUID.toScanFilter(MAJOR, MINOR)
        val SERVICE_BATTERY: UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb")
        val CHARACTERISTIC_BATTERY_LEVEL: UUID =
            UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb")
        val SERVICE_DEVICE_INFO: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
        val CHARACTERISTIC_MANUFACTURER_NAME: UUID =
            UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb")
        val CHARACTERISTIC_FIRMWARE: UUID = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb")
        val SERVICE_BEBE_CARE: UUID = UUID.fromString("44BA1A00-4CF5-46D8-A887-A846D9DE712D")
        val CHARACTERISTIC_SEAT_STATUS: UUID =
            UUID.fromString("44BA4000-4CF5-46D8-A887-A846D9DE712D")
        val CHARACTERISTIC_SERIAL: UUID = UUID.fromString("44BA4001-4CF5-46D8-A887-A846D9DE712D")
        val CHARACTERISTIC_MAC_ADDRESS: UUID = UUID.fromString("44BA4002-4CF5-46D8-A887-A846D9DE712D")
        /**
         * MONITORED_CHARACTERISTICS is a subset of the six characteristics in
         * characteristicsToRead.
         */
        val MONITORED_SERVICES: Array<UUID> = arrayOf(SERVICE_BATTERY, SERVICE_BEBE_CARE, SERVICE_DEVICE_INFO)
        val MONITORED_CHARACTERISTICS: Array<UUID> =
            arrayOf(CHARACTERISTIC_BATTERY_LEVEL, CHARACTERISTIC_SEAT_STATUS)
        /**
         * 3 minutes plus 1 second, which is 181000 ms.
         */
        val WARNING_TIMER = TimeUnit.MINUTES.toMillis(3) + 1000
        /**
         * 40 seconds plus 1 second, which is 41000 ms.
         */
        val ALARM_TIMER = TimeUnit.SECONDS.toMillis(40) + 1000
        @JvmField
        val CREATOR: Parcelable.Creator<SafetyBluetoothDevice> = object : Parcelable.Creator<SafetyBluetoothDevice> {
            override fun createFromParcel(source: Parcel): SafetyBluetoothDevice {
                // Kotlin evaluates named arguments in the order they are written here, so this
                // order must match the write order in writeToParcel. A null address or state
                // string makes the !! throw.
                return SafetyBluetoothDevice(
                    address = source.readString()!!,
                    connectionState = ConnectionState.valueOf(source.readString()!!),
                    seatActive = source.readInt() != 0,
                    batteryLevel = source.readInt(),
                    deviceAddress = source.readString(),
                    deviceSerial = source.readString(),
                    manufacturerName = source.readString(),
                    firmwareVersion = source.readString(),
                    serviceDiscovered = source.readInt() != 0,
                    completedFirstRead = source.readInt() != 0,
                    seatedSince = if (source.readInt() == 0) null else source.readLong(),
                    lastUpdate = source.readLong(),
                    stoppedByUser = source.readInt() != 0,
                    warningTriggeredAt = if (source.readInt() == 0) null else source.readLong(),
                    alarmTriggeredAt = if (source.readInt() == 0) null else source.readLong(),
                    alarmSentAt = if (source.readInt() == 0) null else source.readLong(),
                    batteryLowSentAt = if (source.readInt() == 0) null else source.readLong()
                )
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<SafetyBluetoothDevice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
