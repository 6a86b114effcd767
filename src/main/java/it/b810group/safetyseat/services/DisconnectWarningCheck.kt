/*
 * Starts the service's alarm for the device when it wants a warning and a connection attempt is
 * due, else returns early.
 */
package it.b810group.safetyseat.services

import it.b810group.safetyseat.models.SafetyBluetoothDevice

suspend fun checkDisconnectWarning(device: SafetyBluetoothDevice,service: ScanService) {
    if (!device.shouldTriggerWarning())
        return

    if (device.shouldAttemptConnection(service)) {
        service.alarmManager.startAlarm(device)
    }


}
