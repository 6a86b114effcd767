/*
 * Walks through DeviceConnectionActivity's pairing steps: the seat type list, StartScanFragment,
 * ScanFragment reading a QR code, DeviceInformationFragment, DeviceConnectionFragment waiting for
 * a nearby SeatSensor, and RegisterDeviceFragment saving the child. The helpers follow that order:
 * scanner() must run first because it sets controller and activity, which step() and click() read,
 * then read(), connecting(), connect() and register(). The tests check the server's and the
 * database's seats, the error dialogs for refused codes, permissions, range and seat limits, and
 * the camera's release in the background.
 */
package it.b810group.safetyseat

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.Result
import it.b810group.safetyseat.access.LoginActivity
import it.b810group.safetyseat.deviceconnection.DeviceConnectionActivity
import it.b810group.safetyseat.dialogs.FeaturesDialogFragment
import it.b810group.safetyseat.deviceconnection.connection.DeviceConnectionFragment
import it.b810group.safetyseat.deviceconnection.deviceinformation.DeviceInformationFragment
import it.b810group.safetyseat.deviceconnection.registerdevice.RegisterDeviceFragment
import it.b810group.safetyseat.deviceconnection.scan.ScanFragment
import it.b810group.safetyseat.deviceconnection.startscan.StartScanFragment
import it.b810group.safetyseat.main.MainActivity
import it.b810group.safetyseat.stubs.ApiServer
import it.b810group.safetyseat.stubs.SeatSensor
import kotlinx.coroutines.runBlocking
import me.dm7.barcodescanner.core.BarcodeScannerView
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Pairing a seat: its type, the QR code, the sensor in close range, the registration. */
@RunWith(AppTestRunner::class)
class PairingTest {
    private val server = AppTestRunner.server
    private val app = TestApp.app
    private val sensor = SeatSensor()
    /**
     * The first factory product; the tests pair it by reading its QR code.
     */
    private val product = ApiServer.FACTORY_PRODUCTS.first()
    /**
     * Set by scanner(), or directly in the back arrow test, before any helper that reads them.
     */
    private lateinit var controller: ActivityController<DeviceConnectionActivity>
    private lateinit var activity: DeviceConnectionActivity

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.grantEverything()
    }

    private inline fun <reified T : Fragment> step(): T =
        TestApp.waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? T }

    /**
     * Waits for the button both to exist and to be enabled, since buttons on a new step can appear
     * disabled.
     */
    private fun click(id: Int) = TestApp.waitFor { activity.findViewById<Button>(id)?.takeIf { it.isEnabled } }.performClick()

    /** The pairing screen, the seat chosen and the scan started. */
    private fun scanner(intent: Intent = Intent(app, DeviceConnectionActivity::class.java)): ScanFragment {
        controller = Robolectric.buildActivity(DeviceConnectionActivity::class.java, intent).setup()
        activity = controller.get()
        // The first entry of the seat type list is chosen.
        TestApp.waitFor { activity.findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(0) }.itemView.performClick()
        step<StartScanFragment>()
        click(R.id.scanButton)
        return step()
    }

    /** The camera reads [qr]. */
    private fun ScanFragment.read(qr: String) = handleResult(Result(qr, null, null, null))

    /** The product found and the connection asked for. */
    private fun connecting(): DeviceConnectionFragment {
        step<DeviceInformationFragment>()
        click(R.id.connectButton)
        // The connect button brings up a dialog; its continue button starts the connection step.
        TestApp.dialog().findViewById<Button>(R.id.continueButton).performClick()
        return step()
    }

    /** The sensor near: on to the registration. */
    private fun connect(): RegisterDeviceFragment {
        connecting()
        sensor.advertise(app)
        // takeIf keeps the wait going until serve reports the sensor as served.
        TestApp.waitFor { sensor.serve(app).takeIf { it } }
        return step()
    }

    private fun register(name: String) {
        activity.findViewById<EditText>(R.id.childName).setText(name)
        activity.findViewById<View>(R.id.childBirthdate).performClick()
        (TestApp.dialog() as DatePickerDialog).apply { updateDate(2020, 0, 1) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        click(R.id.saveButton)
    }

    /** Seats registered on the server for [userId], as from another phone. */
    private fun registeredSeats(userId: String, vararg products: ApiServer.FactoryProduct) =
        products.forEach { TestApp.registered(userId, it, "AA:BB:CC:DD:EE:1${it.id.last()}") }

    @Test
    fun aSeatPairsFromAFreshLogin() {
        TestApp.signedIn()
        TestApp.contactsOnServer()
        // no seat yet: the login leads to the pairing screen
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.loginEmailEdit).setText("ann@example.com")
        login.findViewById<EditText>(R.id.loginPasswordEdit).setText("secret123")
        login.findViewById<Button>(R.id.loginButton).performClick()
        // The pairing screen is built from that intent, and the product's QR code is read.
        scanner(TestApp.waitFor { shadowOf(login).nextStartedActivity }).read(product.qrCode)
        connect()
        // the product and its model, as the server knows them
        assertEquals(product.serialNumberArtsana, activity.findViewById<TextView>(R.id.deviceSerial).text.toString())
        assertEquals(ApiServer.MODEL_INFOS.first { it.name == product.model }.description, activity.findViewById<TextView>(R.id.deviceModel).text.toString())

        // the child's photo, from the image picker
        activity.findViewById<View>(R.id.childImage).performClick()
        // A 20×20 PNG written to the cache, returned below as the picker's result.
        val photo = File(app.cacheDir, "child.png").apply {
            outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        register("Leo")

        val seat = TestApp.waitFor { server.carseats.firstOrNull() }
        assertEquals(product.id, seat.factoryProductId)
        assertEquals(sensor.macAddress, seat.macAddress)
        assertEquals(sensor.serial, seat.serialNumberB810)
        assertEquals(sensor.manufacturer, seat.manufacturerID)
        assertEquals("Leo", seat.babyName)
        // Only the date part, the first ten characters, is compared.
        assertEquals("2020-01-01", seat.babyDateOfBirth!!.take(10))
        assertTrue(seat.image!!.isNotEmpty())
        // The seat is stored locally under the sensor's address and the user.
        TestApp.waitFor { runBlocking { TestApp.db.carSeatsDao().getCarSeat(sensor.address, seat.appUsersId) } }

        // the features, then the main screen, with the help that follows a first pairing
        val features = TestApp.dialog()
        // Next is pressed once per feature, with an idle after each, until the dialog hands over
        // to the main screen.
        repeat(FeaturesDialogFragment.featuresList.size) { features.findViewById<Button>(R.id.next).performClick(); TestApp.idle() }
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertTrue(main.getBooleanExtra(MainActivity.EXTRA_FROM_FIRST_PAIRING, false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unknownAndAlreadyRegisteredQrCodesAreRefused() {
        // The second factory product is already registered to this user.
        registeredSeats(TestApp.signedIn(), ApiServer.FACTORY_PRODUCTS[1])
        scanner().read("QR-UNKNOWN")
        // An unknown code is refused with its error.
        TestApp.closeDialogSaying(R.string.error_qrcode_not_valid)
        // back to the scanner, for another code
        step<ScanFragment>().read(ApiServer.FACTORY_PRODUCTS[1].qrCode)
        TestApp.closeDialogSaying(R.string.error_qrcode_already_inserted)
        step<ScanFragment>()
    }

    @Test
    fun aRefusedCameraShowsItsErrorAndGoesBack() {
        TestApp.signedIn()
        // Denies the camera, then passes the denial to the activity's permission callback by hand.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        scanner()
        val request = TestApp.waitFor { shadowOf(activity).lastRequestedPermission }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        TestApp.closeDialogSaying(R.string.permission_camera_alert_message)
        step<StartScanFragment>()
    }

    @Test
    fun noSensorInCloseRangeTimesOutAfterAMinute() {
        TestApp.signedIn()
        scanner().read(product.qrCode)
        connecting()
        // a seat too far away is not connected
        SeatSensor(rssi = -90).advertise(app)
        // After 59 seconds nothing is linked and no dialog shows; one more idle step reaches the
        // minute, which raises the connection error and returns to DeviceInformationFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertTrue(activity.scanService!!.devices.isEmpty())
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
        TestApp.idle(1)
        TestApp.closeDialogSaying(R.string.connecting_error_type_seat)
        step<DeviceInformationFragment>()
    }

    @Test
    fun openedFromAnotherScreenItsBackArrowShowsAndLeaves() {
        val controller = Robolectric.buildActivity(DeviceConnectionActivity::class.java)
        // Set before setup(), so the activity sees itself as opened from another screen and shows
        // the back arrow.
        shadowOf(controller.get()).setIsTaskRoot(false)
        activity = controller.setup().get()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertTrue(toolbar.isShown)
        // The toolbar's navigation button is its ImageButton child.
        toolbar.children.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theCameraIsLetGoInTheBackgroundAndTakenOnReturn() {
        TestApp.signedIn()
        scanner()
        // the scanner's open camera, which the library keeps to itself
        val camera = BarcodeScannerView::class.java.getDeclaredField("mCameraWrapper").apply { isAccessible = true }
        val scanner = activity.findViewById<ZXingScannerView>(R.id.scannerView)
        TestApp.waitFor { camera.get(scanner) }
        // Pausing releases the camera, and resuming takes it again.
        controller.pause()
        assertEquals(null, camera.get(scanner))
        controller.resume()
        TestApp.waitFor { camera.get(scanner) }
    }

    @Test
    fun furtherBeaconsAndUpdatesOpenTheRegistrationOnce() {
        TestApp.signedIn()
        scanner().read(product.qrCode)
        connecting()
        val opened = mutableListOf<Fragment>()
        // Records each RegisterDeviceFragment created, so repeated openings would show up in the
        // count.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is RegisterDeviceFragment) opened += f
            }
        }, false)
        // Two advertisements, and later a battery change, all reach the app while the first
        // registration step is still open.
        repeat(2) { sensor.advertise(app); TestApp.idle() }
        TestApp.waitFor { sensor.serve(app).takeIf { it } }
        step<RegisterDeviceFragment>()
        sensor.setBattery(70)
        TestApp.idle()
        // Only one registration step was created.
        assertEquals(1, opened.size)
    }

    @Test
    fun theServerRefusesAnAlreadyRegisteredProductAndAFifthSeat() {
        val userId = TestApp.signedIn()
        val products = ApiServer.FACTORY_PRODUCTS
        // Products 1 and 2 are registered first; product 0 is registered after connect(), so the
        // server refuses it at save time.
        registeredSeats(userId, products[1], products[2])
        scanner().read(product.qrCode)
        connect()
        // meanwhile the product is registered from another phone: the sensor is let go, back to the scan's start
        registeredSeats(userId, product)
        register("Leo")
        TestApp.closeDialogSaying(R.string.error_device_already_registered)
        step<StartScanFragment>()
        // The refused pairing disconnects the sensor as well.
        TestApp.waitFor { sensor.takeIf { !it.isConnected } }

        // four seats already: a fifth is refused and the pairing ends
        registeredSeats(userId, products[3])
        click(R.id.scanButton)
        step<ScanFragment>().read(products[4].qrCode)
        connect()
        register("Leo")
        TestApp.closeDialogSaying(R.string.error_device_max_number)
        assertTrue(activity.isFinishing)
        // The refused fifth seat leaves the server's count at four.
        assertEquals(4, server.carseats.size)
    }
}
