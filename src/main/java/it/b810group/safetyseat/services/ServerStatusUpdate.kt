/*
 * Reports one seat's status to the server: it looks up the stored car seat for the device and
 * current user, reads the phone battery, and posts a timestamped update through webApi. A
 * successful post records lastValidUpdate. A failed post, other than cancellation, starts that
 * timestamp if unset and raises a no-network alert when isValidUpdate returns false. A low-battery
 * alert may be sent before posting. The function returns silently when the user id, phone id or
 * seat record is missing.
 */
package it.b810group.safetyseat.services

import android.content.Context.BATTERY_SERVICE
import android.os.BatteryManager

import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi

import it.b810group.safetyseat.SmartAlertUtils
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.GpsPosition
import it.b810group.safetyseat.network.PostUpdateData
import it.b810group.safetyseat.toIso8601String

import java.util.Date
import kotlinx.coroutines.CancellationException

suspend fun sendServerStatus(service: ScanService, device: SafetyBluetoothDevice, gpsPosition: GpsPosition?) {

    val userId = BaseApplication.currentUserID
    val smartphoneId = BaseApplication.currentSmartphoneId

    if (userId == null || smartphoneId == null)
        return

    val carSeats = SafetySeatDatabase.getDatabase(service).carSeatsDao()

    // A device with no seat saved for this user sends nothing.
    val carSeat = carSeats.getCarSeat(device.address,userId) ?: return

    val bm = service.getSystemService(BATTERY_SERVICE) as BatteryManager
    // Remaining charge as a whole percentage, 0 to 100.
    val smartphoneBattery = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

    if (SmartAlertUtils.isBatteryLow(service) && SmartAlertUtils.shouldSendBatteryAlert) {
        SmartAlertUtils.sendSmartAlertNotification(service, SmartAlertUtils.AlertType.LOW_BATTERY)
    }
    try {
        // motionStatus uses isDriving != false, so an unknown null state is reported as 1, the
        // same as driving.
        webApi.sendUpdate(
            carSeat.id,
            PostUpdateData(
                smartphoneId = smartphoneId,
                timestamp = Date().toIso8601String(),
                gpsPosition = gpsPosition,
                batteryLevel = device.batteryLevel,
                cellBatteryLevel = smartphoneBattery,
                carseatBabyOnBoard = if (device.seatActive) 1 else 0,
                carseatBleStatus = if (device.connectionState == SafetyBluetoothDevice.ConnectionState.CONNECTED) 1 else 0,
                motionStatus = if (service.isDriving != false) 1 else 0
            )
        )
        SmartAlertUtils.lastValidUpdate = System.currentTimeMillis()

    } catch (e: Exception) {
        // A cancelled caller, such as the stopping service, is no failure to reach the server
        if (e is CancellationException) throw e
        e.printStackTrace()

        // With no earlier success, a first failure sets the timestamp here, so isValidUpdate has a
        // time to compare against.
        if (SmartAlertUtils.lastValidUpdate == null) {
            SmartAlertUtils.lastValidUpdate = System.currentTimeMillis()
        }

        if (!SmartAlertUtils.isValidUpdate()) {
            SmartAlertUtils.sendSmartAlertNotification(service, SmartAlertUtils.AlertType.NO_NETWORK)

        }
    }

}
