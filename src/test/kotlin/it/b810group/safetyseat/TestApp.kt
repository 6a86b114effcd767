package it.b810group.safetyseat

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.os.PowerManager
import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.Contact
import it.b810group.safetyseat.models.LoginData
import it.b810group.safetyseat.network.PostDeviceInfo
import it.b810group.safetyseat.network.PostLoginData
import it.b810group.safetyseat.services.ScanService
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared test set-up: the real application, its database and the phone's state. */
object TestApp {
    val app: BaseApplication get() = RuntimeEnvironment.getApplication() as BaseApplication
    val db: SafetySeatDatabase get() = SafetySeatDatabase.getDatabase(app)

    fun login(userId: String = "u1") = app.saveLoginData(LoginData("token-$userId", userId))

    /** A verified user of the server stand-in, logged in through the app's own API with this phone registered. */
    fun signedIn(email: String = "ann@example.com", password: String = "secret123"): String = runBlocking {
        AppTestRunner.server.addUser(email, password)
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

    fun seat(id: String = "seat1", mac: String = "AA:BB:CC:DD:EE:01", userId: String = "u1", model: String = "00079183000000") =
        CarSeat(id, "SER-$id", "ART-$id", mac, "Ann", "2020-01-01T00:00:00.000Z", model, null,
            "2020-01-01", "IT", "fp-$id", userId, "FILO SRL")

    fun contacts(count: Int = 3) = (1..count).map { Contact("c$it", "Contact $it", "33312345$it$it", "+39", "IT") }

    fun store(vararg seats: CarSeat, contacts: List<Contact> = contacts()) = runBlocking {
        db.carSeatsDao().insert(seats.toList())
        db.contactsDao().insert(contacts)
    }

    /** The dialog in front, once it shows. */
    fun dialog(): android.app.Dialog = waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

    /** The showing dialog whose text is the given string resource, once it shows. */
    fun dialogSaying(stringId: Int): android.app.Dialog = waitFor {
        org.robolectric.shadows.ShadowDialog.getShownDialogs().lastOrNull {
            it.isShowing && it.findViewById<android.widget.TextView>(R.id.text)?.text?.toString() == app.getString(stringId)
        }
    }

    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the main looper until the condition holds: Room and Retrofit answer on other threads. */
    fun <T> waitFor(seconds: Int = 10, value: () -> T?): T {
        repeat(seconds * 50) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came in $seconds s")
    }

    /** The host's part: a bind to ScanService reaches the one service instance, as Android would. */
    fun hostScanService(): ScanService {
        val service = Robolectric.buildService(ScanService::class.java).create().get()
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
        hostScanService()
    }
}
