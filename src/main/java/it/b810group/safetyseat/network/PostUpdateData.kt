/*
 * Holds one status report as plain values; motionStatus defaults to 0 and gpsPosition may be null.
 */
package it.b810group.safetyseat.network

data class PostUpdateData (
    val smartphoneId: String,
    val carseatBleStatus: Int,
    val carseatBabyOnBoard: Int,
    val motionStatus: Int = 0,
    val batteryLevel: Int,
    val cellBatteryLevel: Int,
    val timestamp: String,
    val gpsPosition: GpsPosition?)
