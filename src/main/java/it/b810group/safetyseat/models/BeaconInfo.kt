/*
 * Holds one Bluetooth beacon sighting, with its device, signal strength and time seen, and makes
 * it Parcelable so it can be passed between Android components.
 */
package it.b810group.safetyseat.models

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable

data class BeaconInfo(
    val device: BluetoothDevice,
    val rssi: Int,
    val lastSeen: Long
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, and the !! throws if the
     * parcel holds a null device.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(BluetoothDevice::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readLong()
    ) {
    }

    fun isInCloseRange(): Boolean {
        // A reading must be negative and above -85: for example, -60 counts as close, while -90
        // and 0 do not.
        return rssi < 0 && rssi > -85
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(device, flags)
        parcel.writeInt(rssi)
        parcel.writeLong(lastSeen)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BeaconInfo> {
        override fun createFromParcel(parcel: Parcel): BeaconInfo {
            return BeaconInfo(parcel)
        }

        override fun newArray(size: Int): Array<BeaconInfo?> {
            return arrayOfNulls(size)
        }
    }

}
