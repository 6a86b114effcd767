/*
 * Gathers the app's top-level extension helpers. They build an iBeacon scan filter for a UUID,
 * label known GATT UUIDs, and format MAC addresses, dates and durations. They also turn image URIs
 * into compressed Base64, show and hide the soft keyboard, map Retrofit HTTP errors to
 * NetworkError, and parse phone numbers with libphonenumber. The two date functions share one
 * formatter, and each sets it to UTC before using it. The phone helpers build on one another:
 * toNormalizedNumber calls getCountryCode to find the prefix it strips.
 */
package it.b810group.safetyseat

import android.app.Activity
import android.bluetooth.le.ScanFilter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.ERROR_VALIDATION
import it.b810group.safetyseat.network.NetworkError
import retrofit2.HttpException
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The pattern has a literal 'Z', so no zone is read from or written into the text. Results depend
 * on the formatter's timeZone being set to UTC before each use.
 */
private val ISO8601_DATE_FORMATTER = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

private const val APPLE_MANUFACTURER_ID = 0x004C
private const val I_BEACON_DEVICE: Byte = 2
private const val I_BEACON_PAYLOAD_LENGTH: Byte = 21
private const val UUID_LENGTH = 16
/**
 * The first 18 bytes are the 2 header bytes plus the 16 UUID bytes, and they are the only ones the
 * mask marks. The remaining 5 bytes stay 0 in the mask and are ignored.
 */
private const val MANUFACTURER_DATA_LENGTH = 23

fun UUID.toScanFilter(major: Int? = null, minor: Int? = null): ScanFilter {
    val data = ByteArray(MANUFACTURER_DATA_LENGTH)
    // Mask bytes left at 0 let the matching data byte take any value.
    val mask = ByteArray(MANUFACTURER_DATA_LENGTH)

    data[0] = I_BEACON_DEVICE
    data[1] = I_BEACON_PAYLOAD_LENGTH

    // The buffer is wrapped at offset 2 with length 16, so the two longs land in bytes 2..17 in
    // ByteBuffer's default big-endian order, most significant half first.
    val uuidBuffer = ByteBuffer.wrap(data, 2, UUID_LENGTH)
    uuidBuffer.putLong(this.mostSignificantBits)
    uuidBuffer.putLong(this.leastSignificantBits)

    // -1 means the byte must match (type, length and UUID)
    mask.fill(-1, fromIndex = 0, toIndex = 18)

    // Major and minor not considered yet

    return ScanFilter.Builder()
        .setManufacturerData(APPLE_MANUFACTURER_ID, data, mask)
        .build()
}

/**
 * Gives a readable label for the UUIDs listed in SafetyBluetoothDevice; any other UUID yields
 * "Unknown".
 */
fun UUID.toSafetySeatName(): String {
    return when (this) {
        SafetyBluetoothDevice.SERVICE_BATTERY -> "Service battery"
        SafetyBluetoothDevice.CHARACTERISTIC_BATTERY_LEVEL -> "Characteristic battery"
        SafetyBluetoothDevice.SERVICE_DEVICE_INFO -> "Service device info"
        SafetyBluetoothDevice.CHARACTERISTIC_MANUFACTURER_NAME -> "Characteristic manufacturer name"
        SafetyBluetoothDevice.CHARACTERISTIC_FIRMWARE -> "Characteristic firmware"
        SafetyBluetoothDevice.SERVICE_BEBE_CARE -> "Service Bebecare"
        SafetyBluetoothDevice.CHARACTERISTIC_SEAT_STATUS -> "Characteristic seat status"
        SafetyBluetoothDevice.CHARACTERISTIC_SERIAL -> "Characteristic serial"
        SafetyBluetoothDevice.CHARACTERISTIC_MAC_ADDRESS -> "Characteristic mac address"
        else -> "Unknown"
    }
}

/**
 * Bytes are reversed before formatting, so [0x01, 0x02, 0xAB] becomes "AB:02:01", with each byte
 * as two uppercase hex digits.
 */
fun ByteArray.toMacAddress() =
    this.reversedArray().joinToString(":") { String.format("%02X", it) }


fun Date.toIso8601String(): String {
    // Set on every call because the formatter is shared; toIso8601Date sets it too, so the
    // literal Z is read as UTC whatever the device's zone.
    ISO8601_DATE_FORMATTER.timeZone = TimeZone.getTimeZone("UTC")
    return ISO8601_DATE_FORMATTER.format(this)
}

/**
 * Any parse failure gives null, including text that doesn't match the pattern exactly, such as a
 * timestamp without milliseconds.
 */
fun String.toIso8601Date(): Date? {
    return try {
        ISO8601_DATE_FORMATTER.timeZone = TimeZone.getTimeZone("UTC")
        ISO8601_DATE_FORMATTER.parse(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Re-encodes the image as JPEG at quality 25 before Base64, so the string is smaller but lossy. If
 * the stream can't be decoded, the stream is closed and there is no image string.
 */
fun Uri.toImageString(context: Context): String? {
    val imageStream = context.contentResolver.openInputStream(this)
    // If decoding yields no bitmap, the stream is closed here and the function returns early, so
    // the close at the end isn't reached.
    val selectedImage = BitmapFactory.decodeStream(imageStream) ?: run { imageStream?.close(); return null }
    val baos = ByteArrayOutputStream()
    selectedImage.compress(Bitmap.CompressFormat.JPEG, 25, baos)
    val b = baos.toByteArray()
    // Base64.DEFAULT wraps lines, and toImageByteArray decodes with the same flag.
    val imageString = Base64.encodeToString(b, Base64.DEFAULT)
    imageStream?.close()
    return imageString
}

fun String.toImageByteArray(): ByteArray =
    Base64.decode(this, Base64.DEFAULT)

fun Fragment.hideKeyboard() {
    // Nothing happens when the fragment has no view or no activity.
    view?.let { activity?.hideKeyboard(it) }
}

fun Activity.hideKeyboard() {
    // With nothing focused, a fresh View stands in; it has no window token.
    hideKeyboard(currentFocus ?: View(this))
}

fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

fun EditText.showKeyboard() {
    // Focus is taken first so that showSoftInput has a focused view to attach the keyboard to.
    requestFocus()
    val inputMethodManager =
        context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun HttpException.toNetworkError(): NetworkError {
    // Both code and raw are null when the exception carries no response; a null or empty body
    // falls back to a default NetworkError.
    val code = response()?.code()
    // OkHttp's string() consumes the error body, so it can be read only once.
    val raw = response()?.errorBody()?.string()
    val networkError: NetworkError = if (TextUtils.isEmpty(raw)) {
        NetworkError()
    } else {
        try {
            val gson = Gson()
            val networkError = gson.fromJson(raw, NetworkError::class.java)
            // Only the validation status rebuilds the error from its error field; other codes
            // return the parsed object as it is, and JSON failures fall back to a default
            // NetworkError.
            if (code == ERROR_VALIDATION)
                NetworkError.fromValidationError(networkError.error)
            else networkError
        } catch (e: Exception) {
            NetworkError()
        }

    }

    return networkError
}

/**
 * A missing setting reads as 0, which counts as not in airplane mode.
 */
fun Context.isInAirplaneMode(): Boolean =
    Settings.Global.getInt(
        this.contentResolver,
        Settings.Global.AIRPLANE_MODE_ON, 0
    ) != 0


/**
 * Formats a millisecond span as minutes and seconds. For example, 125000 gives seconds 125 % 60 =
 * 5 and minutes toMinutes(120000) = 2, so the result is "02:05". Minutes don't wrap at an hour:
 * 3725000 gives "62:05".
 */
fun Long.toMinuteString(): String {
    val seconds = TimeUnit.MILLISECONDS.toSeconds(this) % 60
    val minutes = TimeUnit.MILLISECONDS.toMinutes(this - seconds * 1000).toString().padStart(2, '0')
    val secondsStr = seconds.toString().padStart(2, '0')

    return "$minutes:$secondsStr"
}

/**
 * Truncates toward zero, so 1999 gives "1".
 */
fun Long.toSecondsString(): String = TimeUnit.MILLISECONDS.toSeconds(this).toString()

/**
 * Checks only the characters and shape of the string, not whether the number exists in any region.
 */
fun String.isValidPhoneNumber(): Boolean = PhoneNumberUtils.isGlobalPhoneNumber(this)

fun String.getCountryCode(): String? =
    try {
        // Parsing with an empty region means only numbers written with a leading + can be parsed;
        // others throw and give null. For example, "+39 333 1234567" gives country code 39, which
        // becomes "+39".
        var code = PhoneNumberUtil.getInstance().parse(this, "").countryCode.toString()
        if (!TextUtils.isEmpty(code) && !code.startsWith("+")) {
            code = "+$code"
        }
        code
    } catch (e: NumberParseException) {
        null
    }

/**
 * Maps the parsed country code to its region code, so a +39 number gives "IT".
 */
fun String.getISOCountry(): String? =
    try {
        val phoneUtil = PhoneNumberUtil.getInstance()
        phoneUtil.getRegionCodeForCountryCode(
            phoneUtil.parse(
                this,
                ""
            ).countryCode
        )
    } catch (e: NumberParseException) {
        null
    }

fun Int.getISOCountry(): String? =
    try {
        val phoneUtil = PhoneNumberUtil.getInstance()
        phoneUtil.getRegionCodeForCountryCode(this)
    } catch (e: NumberParseException) {
        null
    }

/**
 * Example: "+39 333 123 4567" has its spaces removed to give "+393331234567", then "+39" removed
 * to give "3331234567". Any character other than + or a digit is stripped last.
 */
fun String.toNormalizedNumber(): String? {
    return try {
        this.replace(" ", "")
            .replace(this.getCountryCode() ?: "", "")
            .replace("[^+0-9]".toRegex(), "").trim()
    } catch (e: NumberParseException) {
        null
    }
}
