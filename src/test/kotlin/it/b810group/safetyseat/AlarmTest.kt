/*
 * Runs the child-left-in-the-car flow end to end. A signed-in user gets registered seats, a
 * SeatSensor is connected through MainActivity, the sensor is moved out of range, and the main
 * looper's virtual clock is pushed past the warning and alarm timers. Results are read back from
 * the server's alarms, outbox and status updates, from the app's dialogs and from the shadow
 * NotificationManager. Outcomes that appear later are awaited with TestApp.waitFor, while timers
 * fire only when the looper is idled forward.
 */
package it.b810group.safetyseat

import android.app.NotificationManager
import android.content.Context
import android.media.MediaPlayer
import android.os.BatteryManager
import android.os.Looper
import android.widget.Button
import it.b810group.safetyseat.main.MainActivity
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.services.AlarmManager
import it.b810group.safetyseat.stubs.ApiServer
import it.b810group.safetyseat.stubs.SeatSensor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** A child left in the car: warning, alarm, SMS to the contacts; status updates and smart alerts. */
@RunWith(AppTestRunner::class)
class AlarmTest {
    private val server = AppTestRunner.server
    private val app = TestApp.app
    private val sensor = SeatSensor()
    /**
     * A getter, so each use looks the notification service up again.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.grantEverything()
        // Every MediaPlayer reports a ten-minute duration and no preparation delay, so the alarm
        // sound can start at once and is still playing when checked.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(600_000, 0) }
    }

    /** A signed-in user whose seat and three contacts are on the server and on the phone. */
    private fun registeredSeat(): CarSeat =
        TestApp.registered(TestApp.signedIn(), ApiServer.FACTORY_PRODUCTS.first(), sensor.address, "SER-1").also {
            TestApp.contactsOnServer()
            TestApp.store(it)
        }

    private fun connect(): SafetyBluetoothDevice =
        TestApp.connect(Robolectric.buildActivity(MainActivity::class.java).setup().get(), sensor)

    /**
     * Idles the main looper for this much virtual time, running any postDelayed tasks that fall
     * due in it, such as the warning and alarm timers.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun aChildLeftInTheCarEscalatesToTheSmsToTheContacts() {
        val seat = registeredSeat()
        val device = connect()
        sensor.goOutOfRange()
        TestApp.waitFor { device.warningTriggeredAt }
        advance(SafetyBluetoothDevice.WARNING_TIMER)
        TestApp.waitFor { device.alarmTriggeredAt }
        advance(SafetyBluetoothDevice.ALARM_TIMER)
        // Three SMS go out, one per contact stored by registeredSeat. The server's alarms for this
        // seat go through the levels ZERO, ONE and TWO in that order.
        TestApp.waitFor { server.outbox.takeIf { it.size == 3 } }
        assertEquals(listOf("ZERO", "ONE", "TWO"), server.alarms.filter { it.carseatId == seat.id }.map { it.alarmLevel })
        assertEquals(2, server.user("ann@example.com")!!.smsQuantity)
        TestApp.dialogSaying(R.string.alarm_sms_sent_message)
    }

    @Test
    fun theUserStopsTheAlarmBeforeTheSms() {
        registeredSeat()
        val device = connect()
        sensor.goOutOfRange()
        TestApp.waitFor { device.warningTriggeredAt }
        advance(SafetyBluetoothDevice.WARNING_TIMER)
        TestApp.waitFor { device.alarmTriggeredAt }
        // The action button of the alarm dialog stops the alarm, and the server records this as an
        // alarm of type STOP.
        TestApp.dialog().findViewById<Button>(R.id.action).performClick()
        TestApp.waitFor { server.alarms.firstOrNull { it.alarmType == AlarmManager.ALARM_TYPE_STOP } }
        TestApp.dialogSaying(R.string.alarm_sms_stopped_message)
        assertTrue(device.stoppedByUser)
        // Even after pushing past the alarm timer, the stop must leave no level TWO alarm and no
        // SMS.
        advance(SafetyBluetoothDevice.ALARM_TIMER)
        TestApp.idle()
        assertTrue(server.alarms.none { it.alarmLevel == AlarmManager.ALARM_LEVEL_TWO })
        assertTrue(server.outbox.isEmpty())
    }

    @Test
    fun theSoundGoesOnWhileAnotherSeatStillWarns() {
        val players = mutableListOf<MediaPlayer>()
        // Records every MediaPlayer the app creates; the last one is the sound checked at the end.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val other = SeatSensor("AA:BB:CC:DD:EE:02", serial = "SER-2")
        val userId = TestApp.signedIn()
        // Two seats belong to the same user, each with its own factory product and sensor address,
        // so both are watched at once.
        TestApp.store(*listOf(sensor, other).mapIndexed { i, s -> TestApp.registered(userId, ApiServer.FACTORY_PRODUCTS[i], s.address, s.serial) }.toTypedArray())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val devices = listOf(sensor, other).map { TestApp.connect(main, it) }
        sensor.goOutOfRange()
        other.goOutOfRange()
        TestApp.waitFor { devices.takeIf { it.all { d -> d.isInWarning() } } }
        // one seat comes back: its warning ends, the other's sound goes on
        sensor.advertise(app)
        // The first sensor advertises again, and serve is retried until it returns true.
        TestApp.waitFor { sensor.serve(app).takeIf { it } }
        TestApp.waitFor { devices[0].takeIf { !it.isInWarning() } }
        assertTrue(players.last().isPlaying)
    }

    @Test
    fun statusUpdatesReachTheServerAndTheJourneyIsNotified() {
        val seat = registeredSeat()
        connect()
        val update = TestApp.waitFor { server.statusUpdates.firstOrNull { it.carseatId == seat.id } }
        assertEquals(1, update.carseatBabyOnBoard)
        assertEquals(80, update.batteryLevel)
        // the child was seated: the travel notification, through WorkManager
        TestApp.waitFor { notifications.allNotifications.firstOrNull { shadowOf(it).contentText == app.getString(R.string.travel_notification_text) } }
    }

    @Test
    fun smartAlertsForLowPhoneBatteryAndNoNetwork() {
        val battery = shadowOf(app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
        // The phone battery is set to 10 percent. SmartAlertUtils' flags are static, so they are
        // set here rather than left as an earlier test put them.
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10)
        SmartAlertUtils.shouldSendBatteryAlert = true
        SmartAlertUtils.lastWifiAlertShown = null
        val seat = registeredSeat()
        connect()
        TestApp.waitFor { server.statusUpdates.firstOrNull { it.carseatId == seat.id } }
        TestApp.waitFor { notifications.allNotifications.firstOrNull { shadowOf(it).contentText == app.getString(R.string.low_battery_notification_text) } }
        // Once the low-battery alert has been shown, its flag is cleared, so it is not sent again
        // on later updates.
        assertEquals(false, SmartAlertUtils.shouldSendBatteryAlert)

        // the server stops answering for over five minutes: the next updates fail
        server.reset()
        TestApp.withoutValidUpdates(sensor) { notifications.allNotifications.firstOrNull { shadowOf(it).contentText == app.getString(R.string.no_network_notification_text) } }
        // The earlier low-battery notification is still present alongside the no-network one.
        assertTrue(notifications.allNotifications.any { shadowOf(it).contentText == app.getString(R.string.low_battery_notification_text) })

        // a charged phone may be warned again next time
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50)
        // Checking the battery at 50 percent reports it as not low and also re-arms the alert
        // flag.
        assertEquals(false, SmartAlertUtils.isBatteryLow(app))
        assertEquals(true, SmartAlertUtils.shouldSendBatteryAlert)
    }
}
