/*
 * Privacy record that defaults to policy "V1.1" and a default-built ConsentPrivacyData.
 */
package it.b810group.safetyseat.network

data class PostPrivacyData(
        val policy: String = "V1.1",
        val consent: ConsentPrivacyData = ConsentPrivacyData()
)
