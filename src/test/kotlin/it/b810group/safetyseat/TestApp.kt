package it.b810group.safetyseat

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.Contact
import it.b810group.safetyseat.models.LoginData
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.PostContactData
import it.b810group.safetyseat.network.PostDeviceInfo
import it.b810group.safetyseat.network.PostLoginData
import it.b810group.safetyseat.network.RegisterSeatData
import it.b810group.safetyseat.services.ScanService
import it.b810group.safetyseat.stubs.ApiServer
import it.b810group.safetyseat.stubs.SeatSensor
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Shared test set-up: the real application, its database and the phone's state. */
object TestApp {
    val app: BaseApplication get() = RuntimeEnvironment.getApplication() as BaseApplication
    val db: SafetySeatDatabase get() = SafetySeatDatabase.getDatabase(app)

    /**
     * This login is saved only in the app, for example "token-u1" for "u1". The server never
     * issued that token, so it refuses server calls made with it.
     */
    fun login(userId: String = "u1") = app.saveLoginData(LoginData("token-$userId", userId))

    /** A verified user of the server stand-in, logged in through the app's own API with this phone registered. */
    fun signedIn(email: String = "ann@example.com", password: String = "secret123", sms: Int = ApiServer.NEW_USER_SMS): String = runBlocking {
        // The user is stored verified, so the login below succeeds. An email that is already
        // stored throws IllegalArgumentException.
        AppTestRunner.server.addUser(email, password, smsQuantity = sms)
        val login = webApi.login(PostLoginData(email, password))
        app.saveLoginData(login)
        app.saveSmartphoneId(webApi.sendDeviceInfo(PostDeviceInfo(null, "Safety Seat", "2.6.1", model = "Robolectric", manufacturer = "test")).id)
        login.userId
    }

    /** Every permission granted, Bluetooth on and the battery exemption given. */
    fun grantEverything() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.CAMERA, Manifest.permission.ACTIVITY_RECOGNITION
        )
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .setIgnoringBatteryOptimizations(app.packageName, true)
    }

    /**
     * The default userId matches login()'s default, so the seat belongs to the logged-in user.
     */
    fun seat(id: String = "seat1", mac: String = "AA:BB:CC:DD:EE:01", userId: String = "u1", model: String = "00079183000000") =
        CarSeat(id, "SER-$id", "ART-$id", mac, "Ann", "2020-01-01T00:00:00.000Z", model, null,
            "2020-01-01", "IT", "fp-$id", userId, "FILO SRL")

    /**
     * contacts(2) gives "3331234511" and "3331234522". From 10 on the number grows, e.g.
     * "33312345" + "1010".
     */
    fun contacts(count: Int = 3) = (1..count).map { Contact("c$it", "Contact $it", "33312345$it$it", "+39", "IT") }

    /**
     * This writes only to the app's local database. The server is not told.
     */
    fun store(vararg seats: CarSeat, contacts: List<Contact> = contacts()) = runBlocking {
        db.carSeatsDao().insert(seats.toList())
        db.contactsDao().insert(contacts)
    }

    /** [product] registered on the server for [userId], as from another phone. */
    fun registered(userId: String, product: ApiServer.FactoryProduct, mac: String, serial: String = "SER-${product.id}",
                   babyName: String = "Ann", manufacturer: String? = null): CarSeat = runBlocking {
        // The server refuses a product that is already registered (422), a fifth seat for the user
        // (403) and any userId other than the signed-in one (401).
        webApi.registerCarSeat(userId, RegisterSeatData(serial, product.serialNumberArtsana, mac, babyName, "2020-01-01T00:00:00.000Z",
            null, product.model, product.productionDate, product.productionSite, product.id, manufacturerID = manufacturer))
    }

    /** The signed-in user's [contacts] on the server. */
    fun contactsOnServer() = runBlocking { contacts().forEach { webApi.addContact(PostContactData(it.name, it.prefix!!, it.phone, it.country!!)) } }

    /** The dialog in front, once it shows. */
    fun dialog(): Dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

    /** The showing dialog whose text is [text], if any. */
    fun shownDialog(text: String): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.text)?.text?.toString() == text }

    /** The showing dialog whose text is the given string resource, once it shows. */
    fun dialogSaying(stringId: Int): Dialog = waitFor { shownDialog(app.getString(stringId)) }

    /** Taps the action of the dialog saying [text], once it shows. */
    fun closeDialogSaying(text: String) = waitFor { shownDialog(text) }.findViewById<Button>(R.id.action).performClick()

    fun closeDialogSaying(stringId: Int) = closeDialogSaying(app.getString(stringId))

    /** The class name of the next screen [activity] starts. */
    fun next(activity: Activity) = waitFor { shadowOf(activity).nextStartedActivity }.component?.className

    /**
     * The sensor found and connected through [main]'s scanning service, its first read done. It advertises
     * until the app connects, as a beacon does: one heard before the seat is in the database is let go.
     */
    fun connect(main: BaseActivity, sensor: SeatSensor): SafetyBluetoothDevice {
        val service = waitFor { main.scanService }
        // advertise and serve are retried together. serve runs only once advertise returns true.
        waitFor { sensor.takeIf { it.advertise(app) && it.serve(app) } }
        return waitFor { service.devices[sensor.address]?.takeIf { it.completedFirstRead } }
    }

    /**
     * Until [value] comes, the last valid update is kept six minutes old (also while updates already on
     * the way come in) and the sensor reports a new battery level now and then, each report sending an update.
     */
    fun <T> withoutValidUpdates(sensor: SeatSensor, value: () -> T?): T {
        // tries counts waitFor rounds. The battery levels go 70 (round 0), 71 (round 25), 72
        // (round 50), so ten seconds reach 89 at most.
        var tries = 0
        return waitFor {
            // This is set again every round, so time passing never makes the last valid update
            // newer than six minutes old.
            SmartAlertUtils.lastValidUpdate = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(6)
            if (tries++ % 25 == 0) sensor.setBattery(70 + tries / 25)
            value()
        }
    }

    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the main looper until the condition holds: Room and Retrofit answer on other threads. */
    fun <T> waitFor(seconds: Int = 10, value: () -> T?): T {
        // Default 10 s gives 500 rounds of 20 ms sleep. Idling adds to that, so real time can run
        // longer.
        repeat(seconds * 50) {
            shadowOf(Looper.getMainLooper()).idle()
            // Any non-null value ends the wait, false included. To wait for a condition, use
            // takeIf.
            value()?.let { return it }
            Thread.sleep(20)
        }
        // Throwing AssertionError makes the test fail rather than error.
        throw AssertionError("nothing came in $seconds s")
    }

    /** The host's part: a bind to ScanService reaches the one service instance, as Android would. */
    fun hostScanService(): ScanService {
        val service = Robolectric.buildService(ScanService::class.java).create().get()
        // Every bind to this component gets this service's binder. A later call replaces the
        // earlier service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ScanService::class.java), service.onBind(null))
        return service
    }

    /** The application's static state and database outlive a test: each test starts logged out and empty. */
    fun reset() {
        AppTestRunner.server.reset()
        runBlocking {
            app.logout()
            db.deviceInfoDao().clearDeviceInfos()
        }
        // Each test gets a fresh ScanService, bound as the host would bind it.
        hostScanService()
    }
}

/**
 * An id with no view here throws a NullPointerException.
 */
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
