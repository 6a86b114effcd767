/*
 * Checks rules that need no screen: the battery state and manual address a CarSeat derives from
 * its device, model and manufacturer; numeric version comparison; the JSON name filter's escaping;
 * how an HttpException becomes a network error; and phone number helpers. Every test builds its
 * values directly and asserts on what comes back. seat() gives a connected CarSeat whose device
 * has finished its first read, and each call changes one argument to reach one branch.
 */
package it.b810group.safetyseat

import it.b810group.compareVersionString
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.FAULTY_SEAT_FIRMWARE
import it.b810group.safetyseat.models.MODEL_EASYTECH_BEBECARE
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.WebApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException
import retrofit2.Response

/** The rules the jobs rest on: battery states, manual links, versions, filters, errors, phones. */
@RunWith(AppTestRunner::class)
class RulesTest {

    /**
     * Defaults: model "00079183000000", 50% battery, firmware "2.00.00", connected, and a
     * manufacturer set.
     */
    private fun seat(model: String = "00079183000000", manufacturer: String? = "FILO SRL", level: Int = 50,
                     firmware: String? = "2.00.00", connected: Boolean = true) =
        CarSeat("id", "s", "a", "m", "Ann", "2020-01-01", model, null, "d", "site", "f", "u", manufacturer).apply {
            safetyDevice = SafetyBluetoothDevice("AA:BB", batteryLevel = level, firmwareVersion = firmware, completedFirstRead = true,
                connectionState = if (connected) SafetyBluetoothDevice.ConnectionState.CONNECTED else SafetyBluetoothDevice.ConnectionState.DISCONNECTED)
        }

    @Test
    fun batteryStatesFollowTheFirmwareThresholds() {
        // 30 is the highest LOW level and 31 already counts as HALF; 70 is already FULL.
        assertEquals(CarSeat.BatteryState.LOW, seat(level = 30).batteryLevel)
        assertEquals(CarSeat.BatteryState.HALF, seat(level = 31).batteryLevel)
        assertEquals(CarSeat.BatteryState.FULL, seat(level = 70).batteryLevel)
        // faulty seat firmware reads high: 90 is only HALF
        assertEquals(CarSeat.BatteryState.HALF, seat(level = 90, firmware = FAULTY_SEAT_FIRMWARE).batteryLevel)
        // Same level and firmware but a different manufacturer gives FULL, so the firmware
        // correction also depends on the manufacturer.
        assertEquals(CarSeat.BatteryState.FULL, seat(level = 90, manufacturer = "B810 SRL", firmware = FAULTY_SEAT_FIRMWARE).batteryLevel)
        // Without a connection, or with a negative level, the state is UNKNOWN whatever the other
        // values.
        assertEquals(CarSeat.BatteryState.UNKNOWN, seat(connected = false).batteryLevel)
        assertEquals(CarSeat.BatteryState.UNKNOWN, seat(level = -1).batteryLevel)
    }

    @Test
    fun manualLinksDependOnModelAndManufacturer() {
        // The address changes with the manufacturer (set, different or null) and, for the other
        // model, with the model even under the default manufacturer.
        assertEquals("http://www.seat-maker.example/bebecare-1/instruction", seat().manualUrl)
        assertEquals("http://www.seat-maker.example/bebecare-seatup012/instruction", seat(manufacturer = "B810 SRL").manualUrl)
        assertEquals("http://www.seat-maker.example/bebecare/instruction", seat(manufacturer = null).manualUrl)
        assertEquals("https://www.seat-maker.example/bebècare-easy-tech/instruction", seat(model = MODEL_EASYTECH_BEBECARE).manualUrl)
    }

    @Test
    fun versionsCompareNumerically() {
        // Parts are compared as numbers: 10 > 9, so "1.10" is newer.
        assertEquals(1, compareVersionString("1.10", "1.9"))
        assertEquals(-1, compareVersionString("1.04.00", "1.04.01"))
        // An extra part makes the version larger: "1.0" beats "1". So "1.x" equal to "1.0" shows
        // that a non-numeric part counts as 0 and is not dropped.
        assertEquals(1, compareVersionString("1.0", "1"))
        assertEquals(0, compareVersionString("1.x", "1.0"))
    }

    @Test
    fun nameFilterEscapesQuotesAndBackslashes() {
        // The input is Seat "A\ and the expected JSON value escapes the quote as \" and the
        // backslash as \\ inside the where/name object.
        assertEquals("{\"where\":{\"name\":\"Seat \\\"A\\\\\"}}", WebApi.getNameFilter("Seat \"A\\"))
    }

    @Test
    fun validationErrorKeepsTheServerDetails() {
        val body = """{"error":{"statusCode":422,"name":"ValidationError","message":"invalid",
            "details":{"context":"appUser","codes":{"email":["uniqueness"]},"messages":{}}}}"""
        // A 422 with a ValidationError body keeps its code and the per-field codes from details.
        val error = HttpException(Response.error<Unit>(422, body.toResponseBody("application/json".toMediaType()))).toNetworkError().error
        assertEquals(NetworkErrorData.ERROR_CODE_VALIDATION, error.code)
        assertEquals(listOf("uniqueness"), error.details.codes["email"])
        // A body that is not JSON cannot be parsed, so the error falls back to the generic code.
        val broken = HttpException(Response.error<Unit>(500, "not json".toResponseBody(null))).toNetworkError().error
        assertEquals(NetworkErrorData.ERROR_CODE_GENERIC, broken.code)
    }

    @Test
    fun phoneNumbersGiveCountryAndNormalizedNumber() {
        // getCountryCode keeps the leading plus. A number without one gives null, and
        // toNormalizedNumber drops the prefix, spaces and dashes.
        assertEquals("+39", "+39 333 1234567".getCountryCode())
        assertEquals("IT", "+39 333 1234567".getISOCountry())
        assertEquals("3331234567", "+39 333-123 4567".toNormalizedNumber())
        assertNull("333 1234567".getCountryCode())
        // getISOCountry also works from a bare Int prefix.
        assertEquals("GB", 44.getISOCountry())
    }
}
