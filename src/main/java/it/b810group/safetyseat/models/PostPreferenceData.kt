/*
 * Wraps one PreferencesData value in a field named preferences.
 */
package it.b810group.safetyseat.models

data class PostPreferenceData(
    val preferences: PreferencesData
)
