/*
 * Checks seat monitoring after a SeatSensor connects to the main screen: the readings it reports,
 * the warning when the sensor is lost with the child seated, clearing that warning on reconnect,
 * and no warning when the child has left first. setUp logs in, grants permissions, stores one seat
 * on the sensor's address and makes sounds playable. connectedSeat() builds MainActivity and
 * returns it with the linked device.
 */
package it.b810group.safetyseat

import it.b810group.safetyseat.main.MainActivity
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.services.AlarmManager
import it.b810group.safetyseat.stubs.SeatSensor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(AppTestRunner::class)
class MonitoringTest {
    private val sensor = SeatSensor()

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.login()
        TestApp.grantEverything()
        // A local seat on the sensor's address, so this sensor is the one the app links to.
        TestApp.store(TestApp.seat(mac = sensor.address))
        // the phone plays any sound it is given
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(600_000, 0) }
    }

    /** The main screen with the seat connected, its first read done and the child seated. */
    private fun connectedSeat(): Pair<MainActivity, SafetyBluetoothDevice> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to TestApp.connect(main, sensor)
    }

    @Test
    fun registeredSeatConnectsAndReadsTheSensor() {
        val (main, device) = connectedSeat()
        // These values are the readings the SeatSensor reports on its first read.
        assertEquals(80, device.batteryLevel)
        assertTrue(device.seatActive)
        assertEquals(sensor.serial, device.deviceSerial)
        assertEquals(sensor.macAddress, device.deviceAddress)
        assertEquals("FILO SRL", device.manufacturerName)
        assertEquals("2.00.00", device.firmwareVersion)
        // the activity's view model mirrors the service
        TestApp.waitFor { main.deviceViewModel.safetyDevices.value?.firstOrNull { it.completedFirstRead } }
    }

    @Test
    fun losingTheSeatWithTheChildOnBoardWarnsAndReconnectingClearsIt() {
        val (_, device) = connectedSeat()
        sensor.goOutOfRange()
        TestApp.waitFor { device.takeIf { it.isInWarning() } }
        // The device counts as disconnected while the warning runs.
        assertEquals(SafetyBluetoothDevice.ConnectionState.DISCONNECTED, device.connectionState)
        val warning = TestApp.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // The warning also goes out as an ACTION_DEVICE_WARNING broadcast.
        assertTrue(shadowOf(TestApp.app).broadcastIntents.any { it.action == AlarmManager.ACTION_DEVICE_WARNING })

        sensor.advertise(TestApp.app)
        // takeIf keeps waiting until serve returns true, meaning the sensor has been reconnected.
        TestApp.waitFor { sensor.serve(TestApp.app).takeIf { it } }
        TestApp.waitFor { device.takeIf { !it.isInWarning() && it.connectionState == SafetyBluetoothDevice.ConnectionState.CONNECTED } }
        // Reconnecting also closes the warning dialog.
        TestApp.waitFor { warning.takeIf { !it.isShowing } }
    }

    @Test
    fun theChildLeavingTheSeatRaisesNoWarning() {
        val (_, device) = connectedSeat()
        // The child leaves before the range is lost, so the later disconnect involves no seated
        // child.
        sensor.setSeated(false)
        TestApp.waitFor { device.takeIf { !it.seatActive } }
        sensor.goOutOfRange()
        TestApp.waitFor { device.takeIf { it.connectionState == SafetyBluetoothDevice.ConnectionState.DISCONNECTED } }
        // An extra idle step gives any delayed warning a chance to fire before the checks.
        TestApp.idle(1)
        assertFalse(device.isInWarning())
        assertNull(device.warningTriggeredAt)
    }
}
