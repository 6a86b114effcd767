/*
 * Maps a DeviceType to the string and drawable resource ids the UI shows for it, and lets that
 * type travel through an Android Parcel. Each getter is a when on deviceType: SEAT picks the seat
 * resource, and every other value falls to the generic device resource, so a new DeviceType value
 * with no new branches gets the device resources. The parcel form is only the enum name, written
 * by writeToParcel and read back with valueOf by the Parcel constructor, so the two must stay in
 * step.
 */
package it.b810group.safetyseat.models

import android.os.Parcel
import android.os.Parcelable
import it.b810group.safetyseat.R

/**
 * Modello del dispositivo, contenente i dati necessari per associare correttamente il
 * tipo di dispositivo a come viene visualizzato nell'interfaccia utente
 */
class Device(val deviceType: DeviceType) : Parcelable {

    /**
     * Rebuilds the type from the name written by writeToParcel. A null string throws from !!, and
     * a name no longer in DeviceType makes valueOf throw IllegalArgumentException.
     */
    constructor(parcel: Parcel) : this(
        DeviceType.valueOf(parcel.readString()!!)
    )

    /**
     * Like the other resource getters, this is computed on each access and not stored, so
     * deviceType is the only state to parcel.
     */
    val typeNameResource: Int
        get() {
            return when (deviceType) {
                DeviceType.SEAT -> R.string.device_type_seat
                else -> R.string.device_type_device
            }
        }

    val scanInstructionTextResource: Int
        get() {
            return when (deviceType) {
                DeviceType.SEAT -> R.string.device_connection_start_scan_description_seat
                else -> R.string.device_connection_start_scan_description_device
            }
        }

    val connectionDialogTextResource: Int
        get() {
            return when (deviceType) {
                DeviceType.SEAT -> R.string.connect_dialog_instruction_seat
                else -> R.string.connect_dialog_instruction_device
            }
        }

    val connectingTitleTextResource: Int
        get() {
            return when (deviceType) {
                DeviceType.SEAT -> R.string.connecting_title_seat
                else -> R.string.connecting_title_device
            }
        }

    val connectingErrorTextResource: Int
        get() {
            return when (deviceType) {
                DeviceType.SEAT -> R.string.connecting_error_type_seat
                else -> R.string.connecting_error_type_device
            }
        }

    val iconResource: Int
        get() {
            return when (deviceType) {
                DeviceType.SEAT -> R.drawable.seat_icon
                else -> R.drawable.device_icon
            }
        }

    val scanImageResource: Int
        get() {
            return when (deviceType) {
                DeviceType.SEAT -> R.drawable.tav_1_seat
                else -> R.drawable.tav_1_device
            }
        }

    val connectionDialogImageResource: Int
        get() {
            return when (deviceType) {
                DeviceType.SEAT -> R.drawable.tav_2_seat
                else -> R.drawable.tav_2_device
            }
        }

    val connectingGIFImageResource: Int
        get() {
            return when (deviceType) {
                DeviceType.SEAT -> R.drawable.seat_animated_step
                else -> R.drawable.device_animated_step
            }
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This single string is all the state written, and it must match the single readString in
        // the Parcel constructor.
        parcel.writeString(deviceType.name)
    }

    override fun describeContents(): Int {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0
    }

    /**
     * Android finds this creator through the name CREATOR. newArray returns nulls for the
     * framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<Device> {
        override fun createFromParcel(parcel: Parcel): Device {
            return Device(parcel)
        }

        override fun newArray(size: Int): Array<Device?> {
            return arrayOfNulls(size)
        }
    }
}
