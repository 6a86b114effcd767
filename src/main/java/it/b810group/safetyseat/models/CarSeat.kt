/*
 * Models a paired car seat or accessory as a Parcelable record and derives its device type,
 * manufacturer variant, battery band and manual link from the stored fields. The battery band also
 * needs the live SafetyBluetoothDevice held in safetyDevice. That device is not written to the
 * parcel, so a copy rebuilt through CREATOR starts with it null and reports UNKNOWN until a device
 * is attached again.
 */
package it.b810group.safetyseat.models

import android.os.Parcel
import android.os.Parcelable
import it.b810group.compareVersionString

/**
 * These firmware versions select the alternate battery thresholds in batteryLevel for F-type seats
 * and F-type easy-tech units.
 */
const val FAULTY_SEAT_FIRMWARE = "1.04.00"
const val FAULTY_EASYTECH_FIRMWARE = "1.03.00"
/**
 * These model codes make deviceType return DEVICE; any other model is treated as SEAT.
 */
const val MODEL_EASYTECH_BEBECARE = "00079463100000"
const val MODEL_EASYTECH_RECARO = "00089230900070"

data class CarSeat(val id: String,
                   val serialNumberB810: String,
                   val serialNumberArtsana: String,
                   val macAddress: String,
                   val babyName: String,
                   val babyDateOfBirth: String,
                   val model: String,
                   val image: String?,
                   val productionDate: String,
                   val productionSite: String,
                   val factoryProductId: String,
                   val appUsersId: String,
                   val manufacturerID: String?) : Parcelable {
    /**
     * It is set after construction, and because it is outside the primary constructor it is
     * ignored by equals, hashCode, copy and the parcel.
     */
    var safetyDevice: SafetyBluetoothDevice? = null

    enum class ModelType {
        UNKNOWN,
        B,
        F
    }

    enum class BatteryState {
        UNKNOWN,
        LOW,
        HALF,
        FULL }

    val deviceType: DeviceType get() =
        if (model == MODEL_EASYTECH_BEBECARE || model == MODEL_EASYTECH_RECARO)
            DeviceType.DEVICE
        else DeviceType.SEAT

    /**
     * Matches manufacturerID exactly and case-sensitively; null or any other text gives UNKNOWN.
     */
    val modelType: ModelType get() =
        if (manufacturerID == "FILO SRL") ModelType.F
        else if (manufacturerID == "B810 SRL") ModelType.B
        else ModelType.UNKNOWN

    val batteryLevel: BatteryState get() {
        // Copied to a local so the smart cast holds for the mutable property; a missing,
        // disconnected or not-yet-read device, or a reading of -1, reports UNKNOWN.
        val device = safetyDevice
        if (device == null ||
            !device.completedFirstRead ||
            device.connectionState != SafetyBluetoothDevice.ConnectionState.CONNECTED ||
            device.batteryLevel == -1) return BatteryState.UNKNOWN

        // Only F-type units can use the alternate thresholds. Seats qualify when
        // compareVersionString of FAULTY_SEAT_FIRMWARE against the firmware is non-negative, and
        // easy-tech units qualify only on an exact match; a missing firmware is compared as "0".
        val checkNewBattery = when (modelType) {
            CarSeat.ModelType.F -> when (deviceType) {
                DeviceType.SEAT   -> compareVersionString(FAULTY_SEAT_FIRMWARE, device.firmwareVersion   ?: "0") >= 0
                DeviceType.DEVICE -> compareVersionString(FAULTY_EASYTECH_FIRMWARE, device.firmwareVersion   ?: "0") == 0 // same as FAULTY_EASYTECH_FIRMWARE
            }
            else      -> false
        }

        // Faulty firmware versions use different battery thresholds
        return when {
            // Catches negative readings other than -1. For example, a level of 90 gives HALF with
            // the alternate thresholds but FULL with the normal ones, since it exceeds 69.
            device.batteryLevel < 0 -> BatteryState.UNKNOWN
            checkNewBattery ->
                when (device.batteryLevel) {
                    in  0..87  -> BatteryState.LOW
                    in  88..95 -> BatteryState.HALF
                    else       -> BatteryState.FULL
                }
            else            ->
                when (device.batteryLevel) {
                    in  0..30 -> BatteryState.LOW
                    in  31..69 -> BatteryState.HALF
                    else       -> BatteryState.FULL
                }
        }
    }

    /**
     * The link is chosen by model code, then by modelType for codes with several variants; unknown
     * codes or an UNKNOWN type fall back to defaultUrl.
     */
    val manualUrl: String get() {
        val defaultUrl = "http://www.seat-maker.example/bebecare/instruction"
        return when (model) {
            "00079189000000" -> when (modelType) {
                ModelType.B    -> "http://www.seat-maker.example/bebecare-aroundu/instruction"
                ModelType.F    -> "http://www.seat-maker.example/bebecare/instruction"
                ModelType.UNKNOWN -> defaultUrl
            }
            "00079183000000" -> when (modelType) {
                ModelType.B -> "http://www.seat-maker.example/bebecare-seatup012/instruction"
                ModelType.F -> "http://www.seat-maker.example/bebecare-1/instruction"
                ModelType.UNKNOWN -> defaultUrl
            }
            "00079133000000" -> when (modelType) {
                ModelType.B -> "http://www.seat-maker.example/bebecare-oasys-isize/instruction"
                ModelType.F -> "http://www.seat-maker.example/bebecare/instruction"
                ModelType.UNKNOWN -> defaultUrl
            }
            "00079132000000" -> when (modelType) {
                ModelType.B -> "http://www.seat-maker.example/bebecare-oasys-up/instruction"
                ModelType.F -> "http://www.seat-maker.example/bebecare/instruction"
                ModelType.UNKNOWN -> defaultUrl
            }
            MODEL_EASYTECH_BEBECARE -> "https://www.seat-maker.example/bebècare-easy-tech/instruction"
            MODEL_EASYTECH_RECARO -> "http://easy-tech.partner-maker.example"
            "06079488950000" -> if (modelType == ModelType.F) "http://www.seat-maker.example/bebecare/instruction"
                                else defaultUrl
            else -> defaultUrl
        }
    }


    // Parcelable stuff
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in Creator.createFromParcel, and safetyDevice is
     * not written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(serialNumberB810)
        out.writeString(serialNumberArtsana)
        out.writeString(macAddress)
        out.writeString(babyName)
        out.writeString(babyDateOfBirth)
        out.writeString(model)
        out.writeString(image)
        out.writeString(productionDate)
        out.writeString(productionSite)
        out.writeString(factoryProductId)
        out.writeString(appUsersId)
        out.writeString(manufacturerID)
    }

    class Creator : Parcelable.Creator<CarSeat> {
        override fun createFromParcel(parcel: Parcel): CarSeat {
            // Reads the fields in the written order; !! throws NullPointerException if a non-null
            // field comes back null, while image and manufacturerID may stay null.
            return CarSeat(parcel.readString()!!,
                           parcel.readString()!!,
                           parcel.readString()!!,
                           parcel.readString()!!,
                           parcel.readString()!!,
                           parcel.readString()!!,
                           parcel.readString()!!,
                           parcel.readString(),
                           parcel.readString()!!,
                           parcel.readString()!!,
                           parcel.readString()!!,
                           parcel.readString()!!,
                           parcel.readString())
        }

        override fun newArray(size: Int): Array<CarSeat?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
