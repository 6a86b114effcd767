/*
 * Holds an alarm's level, type, optional start and stop reasons, timestamp and smartphone id.
 */
package it.b810group.safetyseat.network

data class PostAlarmData (
    val alarmLevel: String,
    val alarmType: String,
    val startReason: String?,
    val stopReason: String?,
    val timestamp: String,
    val smartphoneId: String
)
