/*
 * Connects the service to the beacon described by beaconInfo, but only when the device says the
 * service should attempt a connection.
 */
package it.b810group.safetyseat.services

import it.b810group.safetyseat.models.BeaconInfo
import it.b810group.safetyseat.models.SafetyBluetoothDevice

suspend fun checkBeaconConnection(device: SafetyBluetoothDevice,service: ScanService,beaconInfo: BeaconInfo) {

    if (device.shouldAttemptConnection(service)) {
        service.connectToBeacon(beaconInfo)
    }

}
