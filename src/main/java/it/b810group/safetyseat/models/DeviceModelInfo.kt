/*
 * Holds the descriptive data for a device model and lets it pass through a Parcel. writeToParcel
 * writes the seven fields in declaration order and the Parcel constructor reads them back in that
 * same order, so changing either side alone shifts every later field. imagePlaceholder picks a
 * drawable from the model name to show until the real image is available.
 */
package it.b810group.safetyseat.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import it.b810group.safetyseat.R

/**
 * Modello dell'apparecchio, contenente le informazioni descrittive (nome, descrizione, immagine)
 * del modello dell'apparecchio.
 */
data class DeviceModelInfo(
    val name: String,
    val description: String,
    val imageName: String?,
    val imageUrl: String?,
    val createdBE: String,
    val updatedBE: String,
    val id: String
) : Parcelable {

    /**
     * Immagine placeholder da mostrare prima che venga scaricata
     * l'immagine effettiva del dispositivo
     */
    val imagePlaceholder: Int
        @DrawableRes get() {
            // Example: a name equal to MODEL_EASYTECH_RECARO gives placeholder_device, and any
            // other name, even one matching neither constant, gives placeholder_seat. This is the
            // same name test as FactoryProduct.device.
            return if (name == MODEL_EASYTECH_BEBECARE || name == MODEL_EASYTECH_RECARO) R.drawable.placeholder_device else R.drawable.placeholder_seat
        }

    /**
     * Only imageName and imageUrl may be null. The other five reads use !!, so a null string in
     * those positions throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(imageName)
        parcel.writeString(imageUrl)
        parcel.writeString(createdBE)
        parcel.writeString(updatedBE)
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<DeviceModelInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceModelInfo {
            return DeviceModelInfo(parcel)
        }

        override fun newArray(size: Int): Array<DeviceModelInfo?> {
            return arrayOfNulls(size)
        }
    }
}
