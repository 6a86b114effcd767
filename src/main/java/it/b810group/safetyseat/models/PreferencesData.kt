package it.b810group.safetyseat.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The user's smart alert choices: no network, low phone battery and car stopped (motion).
 */
@Parcelize
data class PreferencesData(
    val noNetwork: Boolean,
    val useCellBatteryLevel: Boolean,
    val useMotion: Boolean
) : Parcelable
