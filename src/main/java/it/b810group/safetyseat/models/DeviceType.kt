package it.b810group.safetyseat.models

/**
 * Definizione della possibili tipologie di apparecchio
 */
enum class DeviceType {
    /**
     * Device maps SEAT to its own resources and anything else to the generic device ones.
     */
    SEAT,
    DEVICE
}
