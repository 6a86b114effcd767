/*
 * Starts the service's alarm only when the device both wants a warning and passes
 * shouldAttemptConnection; otherwise it returns without effect.
 */
package it.b810group.safetyseat.services

import it.b810group.safetyseat.models.SafetyBluetoothDevice

suspend fun checkConnectionWarning(device: SafetyBluetoothDevice,service: ScanService) {

    if (!device.shouldTriggerWarning())
        return

    if (device.shouldAttemptConnection(service)) {
        service.alarmManager.startAlarm(device)
    }

}
