/*
 * Holds the nearby safety devices and their beacon data as observable LiveData, keyed by Bluetooth
 * address. Each update edits the current collection in place and then posts the same instance
 * again, so observers are notified. postValue allows these methods to be called from background
 * threads.
 */
package it.b810group.safetyseat

import android.app.Application

import androidx.lifecycle.MutableLiveData

import it.b810group.safetyseat.models.BeaconInfo
import it.b810group.safetyseat.models.SafetyBluetoothDevice

class BluetoothDeviceViewModel(application: Application): BaseViewModel(application) {
    val safetyDevices = MutableLiveData<ArrayList<SafetyBluetoothDevice>>(ArrayList())
    val beaconInfos = MutableLiveData<HashMap<String, BeaconInfo>>(HashMap())

    fun updateDevice(safetyBluetoothDevice: SafetyBluetoothDevice) {
        val safetyDevices = safetyDevices.value
        if(safetyDevices != null) {
            var index = -1
            // The whole list is scanned, so if addresses repeat, the last match wins.
            safetyDevices.forEachIndexed { i, d -> if(d.address == safetyBluetoothDevice.address) index = i }
            // Example: with [A, B], an update for address B replaces index 1, while a new address
            // C is appended, giving [A, B, C].
            if(index != -1) {
                safetyDevices[index] = safetyBluetoothDevice
            } else {
                safetyDevices.add(safetyBluetoothDevice)
            }
            this.safetyDevices.postValue(safetyDevices)
        }
    }

    fun updateBeaconInfo(beaconInfo: BeaconInfo) {
        val beaconInfos = beaconInfos.value
        if(beaconInfos != null) {
            // The entry for an address is overwritten, so the map holds at most one entry per
            // device.
            beaconInfos[beaconInfo.device.address] = beaconInfo
            this.beaconInfos.postValue(beaconInfos)
        }
    }

    fun removeBeaconInfo(address: String) {
        val beaconInfos = beaconInfos.value
        // Observers are notified only when an entry was actually removed.
        if(beaconInfos != null && beaconInfos.remove(address) != null) {
            this.beaconInfos.postValue(beaconInfos)
        }
    }
}
