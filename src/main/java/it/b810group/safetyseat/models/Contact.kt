/*
 * Holds a phone contact whose country code and ISO country use the stored prefix and country when
 * set, otherwise values derived from the phone text.
 */
package it.b810group.safetyseat.models

import it.b810group.safetyseat.getCountryCode
import it.b810group.safetyseat.getISOCountry

data class Contact (var id: String = "",
                    var name: String = "",
                    var phone: String = "",
                    var prefix: String? = null,
                    var country: String? = null,
                    var validPrefix: Boolean = true)  {
    val countryCode: String? get() = prefix ?: phone.getCountryCode()
    val ISOCountry: String? get() = country ?: phone.getISOCountry()
}
