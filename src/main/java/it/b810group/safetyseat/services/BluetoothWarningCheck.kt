/*
 * Starts the service's alarm for the device only when the device wants a warning and a connection
 * attempt is due; otherwise it does nothing.
 */
package it.b810group.safetyseat.services

import it.b810group.safetyseat.models.SafetyBluetoothDevice

suspend fun checkBluetoothWarning(device: SafetyBluetoothDevice, service: ScanService) {
    if (!device.shouldTriggerWarning())
        return

    if (device.shouldAttemptConnection(service)) {
        service.alarmManager.startAlarm(device)
    }
}
