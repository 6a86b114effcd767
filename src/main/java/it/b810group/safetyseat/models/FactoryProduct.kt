/*
 * Holds the factory record of a product identified by its QR code and lets it pass through a
 * Parcel. The device property derives a Device from model using the same two model constants as
 * DeviceModelInfo, and that Device then supplies the seat or device UI resources. All eight fields
 * are written and read in declaration order.
 */
package it.b810group.safetyseat.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Modello del prodotto di fabbrica, con le informazioni necessarie per
 * identificare il tipo di dispositivo dal codice QR.
 */
data class FactoryProduct(
    val model: String,
    val serialNumberArtsana: String,
    val productionDate: String,
    val productionSite: String,
    val qrCode: String,
    val createdBE: String,
    val updatedBE: String,
    val id: String
) : Parcelable {

    /**
     * Variabile locale utilizzata per distinguere se l'apparecchio è un device o un seggiolino
     */
    val device: Device
        get() {
            // Builds a new Device on each access. A model equal to MODEL_EASYTECH_BEBECARE gives
            // DEVICE, and any other model gives SEAT.
            return Device(if(model == MODEL_EASYTECH_BEBECARE || model == MODEL_EASYTECH_RECARO) DeviceType.DEVICE else DeviceType.SEAT)
        }

    /**
     * Every field is non-null, so each read uses !!, and a null string anywhere in the parcel
     * throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun describeContents() = 0

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(model)
        parcel.writeString(serialNumberArtsana)
        parcel.writeString(productionDate)
        parcel.writeString(productionSite)
        parcel.writeString(qrCode)
        parcel.writeString(createdBE)
        parcel.writeString(updatedBE)
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<FactoryProduct> {
        override fun createFromParcel(parcel: Parcel): FactoryProduct {
            return FactoryProduct(parcel)
        }

        override fun newArray(size: Int): Array<FactoryProduct?> {
            return arrayOfNulls(size)
        }
    }
}
