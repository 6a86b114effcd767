/*
 * A user record, made Parcelable by @Parcelize, whose telephone and preferences stay mutable and
 * nullable.
 */
package it.b810group.safetyseat.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserData (
    val id: String,
    val ttl: Int,
    val created: String,
    val userId: String,
    var telephone: String?,
    var preferences: PreferencesData?
) : Parcelable
