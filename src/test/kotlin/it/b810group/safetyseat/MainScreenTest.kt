/*
 * Drives MainActivity, its drawer menu and SeatDetailActivity under Robolectric, against the stub
 * ApiServer shared through AppTestRunner and a SeatSensor whose range, seated state and battery
 * the tests change. Each test seeds a user and seats with registered(), builds the screen with
 * main(), and reads the outcome from bound cards, shown dialogs, the next started activity, the
 * server's lists and the local database. Cards and menu entries are bound into fresh view holders
 * on demand, so a view shows state only as of the moment it was bound. setUp resets the app,
 * grants every permission, stores a message allowance and makes media playable, and tearDown
 * clears a static update time.
 */
package it.b810group.safetyseat

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.BatteryManager
import android.view.Gravity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi
import com.google.gson.JsonObject
import it.b810group.safetyseat.access.LoginActivity
import it.b810group.safetyseat.changepassword.ChangePasswordActivity
import it.b810group.safetyseat.deviceconnection.DeviceConnectionActivity
import it.b810group.safetyseat.editcontacts.EditContactsActivity
import it.b810group.safetyseat.eventhistory.EventHistoryActivity
import it.b810group.safetyseat.help.HelpActivity
import it.b810group.safetyseat.main.MainActivity
import it.b810group.safetyseat.main.MenuFragment
import it.b810group.safetyseat.manuals.ManualsActivity
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.PostPurchaseData
import it.b810group.safetyseat.notifications.NotificationsActivity
import it.b810group.safetyseat.remainingmessages.RemainingMessagesActivity
import it.b810group.safetyseat.seatdetail.SeatDetailActivity
import it.b810group.safetyseat.stubs.ApiServer
import it.b810group.safetyseat.stubs.SeatSensor
import it.b810group.safetyseat.termsandconditions.TermsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The main screen with its seat cards, the drawer menu and the seat detail. */
@RunWith(AppTestRunner::class)
class MainScreenTest {
    /**
     * Shared through the runner rather than built per test, so the tests read the app's effects
     * from server.carseats and server.users after the calls.
     */
    private val server = AppTestRunner.server
    private val app = TestApp.app
    /**
     * A new sensor per test instance; registered() gives the first seat this sensor's address, so
     * connect() links the sensor to that seat.
     */
    private val sensor = SeatSensor()

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.grantEverything()
        app.storeRemainingMessages(ApiServer.NEW_USER_SMS)
        // Any data source the media player opens reports a 600 000 ms duration with no preparation
        // delay, so alarm sounds can start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(600_000, 0) }
    }

    /** Static: a later test must not find the network gone. */
    @After
    fun tearDown() {
        SmartAlertUtils.lastValidUpdate = null
    }

    /** A signed-in user with [count] seats on the server, the first on the sensor's address. */
    private fun registered(count: Int = 1, manufacturer: String? = "FILO SRL", sms: Int = ApiServer.NEW_USER_SMS): List<CarSeat> {
        // Index 0 takes the sensor's address and the others take AA:BB:CC:DD:EE:1 plus the index;
        // with count 3 that gives the sensor's address, then …:11 and …:12, with serials SER-0 to
        // SER-2 and children "Child 0" to "Child 2". Callers destructure the result as (seat) to
        // get the first seat.
        val userId = TestApp.signedIn(sms = sms)
        return ApiServer.FACTORY_PRODUCTS.take(count).mapIndexed { i, p ->
            TestApp.registered(userId, p, if (i == 0) sensor.address else "AA:BB:CC:DD:EE:1$i", "SER-$i", "Child $i", manufacturer)
        }
    }

    /**
     * setup() carries the activity through create, start, resume and visible, so its view models
     * and observers are live before the test acts.
     */
    private fun main(intent: Intent? = null): MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun MainActivity.connect(): SafetyBluetoothDevice = TestApp.connect(this, sensor)

    /** The seat's card as the adapter binds it, once the list holds [size] seats. */
    private fun MainActivity.card(size: Int = 1, position: Int = 0): View {
        // Waits for exactly size entries, so that binding position cannot run ahead of the list
        // the server refresh produces.
        TestApp.waitFor { adapter.currentList.takeIf { it.size == size } }
        // A new holder of view type 0 is bound each call, so tests call card() again whenever they
        // need to see state that has changed.
        return adapter.createViewHolder(activityMainBinding.mainRecycler, 0).also { adapter.onBindViewHolder(it, position) }.itemView
    }

    /**
     * Compares icons by the R.drawable id that Robolectric records for the ImageView's drawable.
     */
    private fun View.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    private fun MainActivity.menu() = supportFragmentManager.findFragmentById(R.id.menuFragment) as MenuFragment

    /** Taps the drawer's entry at [position] as its card is bound. */
    private fun MainActivity.tapMenu(position: Int) {
        val recycler = menu().requireView().findViewById<RecyclerView>(R.id.menuRecycler)
        val adapter = recycler.adapter as MenuFragment.MenuAdapter
        // The click runs whatever listener the adapter sets when it binds that position, without
        // the drawer having to lay out its list.
        adapter.createViewHolder(recycler, 0).also { adapter.onBindViewHolder(it, position) }.itemView.performClick()
    }

    private fun MainActivity.logout() = menu().requireView().findViewById<Button>(R.id.logout).performClick()

    @Test
    fun seatsComeFromTheDatabaseRefreshedFromTheServerAndShowTheSensorState() {
        val (seat) = registered()
        // A local seat for the same user that the server does not list; after the refresh it has
        // to be gone.
        TestApp.store(TestApp.seat("gone", userId = seat.appUsersId))
        val main = main()
        // the seat the server no longer has is dropped, the server's is listed
        TestApp.waitFor { main.adapter.currentList.singleOrNull()?.takeIf { it.id == seat.id } }
        val card = main.card()
        assertEquals("Child 0", card.text(R.id.childName))
        assertEquals(main.getString(R.string.seat_status_disconnected), card.text(R.id.statusMessage))
        // The pruning reaches the database as well, not only the adapter.
        assertEquals(listOf(seat.id), runBlocking { TestApp.db.carSeatsDao().getCarSeatsList(seat.appUsersId).map { it.id } })

        main.connect()
        // Each poll binds a new card, so the wait ends once the connected status has reached the
        // adapter.
        TestApp.waitFor { main.card().takeIf { it.text(R.id.statusMessage) == main.getString(R.string.seat_status_connected) } }
        assertEquals(main.getString(R.string.seat_status_active_baby_in_car), main.card().text(R.id.statusTitle))
        assertEquals(R.drawable.battery_full_icon, main.card().icon(R.id.batteryLevel))

        // the sensor leaves with the child seated: the card warns
        sensor.goOutOfRange()
        val warned = TestApp.waitFor { main.card().takeIf { it.text(R.id.statusTitle) == main.getString(R.string.seat_status_not_active_baby_in_car) } }
        assertTrue(warned.findViewById<TextView>(R.id.childName).isSelected)
        assertEquals(R.drawable.baby_status_seated_warning, warned.icon(R.id.statusIcon))
        // then the alarm
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SafetyBluetoothDevice.WARNING_TIMER))
        TestApp.waitFor { main.card().takeIf { it.icon(R.id.statusIcon) == R.drawable.baby_status_seated_alarm } }
    }

    @Test
    fun aSeatRefreshTheServerRefusesEndsLoading() {
        // No registered() call here, so every seat request comes back as an error.
        TestApp.login() // a session the server does not know
        val main = main()
        TestApp.waitFor { main.viewModel.errorCode.value }
        // takeIf turns true into null, so this waits until loading has gone back to false after
        // the error.
        TestApp.waitFor { main.viewModel.loading.value?.takeIf { !it } }
    }

    @Test
    fun theSensorsManufacturerIsSentOnceForASeatWithout() {
        // The seat is registered with no manufacturer and also stored locally, so it is listed and
        // linked when the sensor connects.
        val (seat) = registered(manufacturer = null)
        TestApp.store(seat)
        main().connect()
        // The sensor's manufacturer has to reach the server's copy of the seat first, then the
        // local row.
        TestApp.waitFor { server.carseats.single().manufacturerID }
        assertEquals("FILO SRL", TestApp.waitFor { runBlocking { TestApp.db.carSeatsDao().getCarSeat(seat.id)?.manufacturerID } })
    }

    @Test
    fun theAddActionOpensPairingAndIsHiddenAtFourSeats() {
        registered(count = 3)
        val main = main()
        val add = main.includeToolbarBinding.toolbar.menu.findItem(R.id.action_add)
        // The menu item's visibility is checked only after the three seats have been bound.
        main.card(size = 3)
        assertTrue(add.isVisible)
        main.includeToolbarBinding.toolbar.menu.performIdentifierAction(R.id.action_add, 0)
        assertEquals(DeviceConnectionActivity::class.java.name, TestApp.next(main))

        // The reset wipes state, so the message allowance is stored again before the four-seat
        // user is created.
        TestApp.reset()
        app.storeRemainingMessages(ApiServer.NEW_USER_SMS)
        registered(count = 4)
        val full = main()
        full.card(size = 4)
        TestApp.idle()
        // TestApp.idle() lets the menu refresh after the fourth seat before its visibility is
        // read.
        assertFalse(full.includeToolbarBinding.toolbar.menu.findItem(R.id.action_add).isVisible)
    }

    @Test
    fun noSmsLeftBlocksTheScreenUntilMoreAreBought() {
        // A user with zero messages left.
        registered(sms = 0)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val dialog = TestApp.waitFor { main.smsDialog?.takeIf { it.isShowing } }
        assertEquals("0", dialog.findViewById<TextView>(R.id.smsCount).text.toString())
        // The dialog cannot be cancelled, so it can only be left through its button or by buying
        // more messages.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<Button>(R.id.goToSection).performClick()
        assertEquals(RemainingMessagesActivity::class.java.name, TestApp.next(main))

        // a pack is bought there; back on the main screen the dialog goes
        server.markPurchasePaid("token-1")
        // The purchase is marked paid on the server, then validated through webApi the same way
        // the store flow would do it.
        runBlocking { webApi.validatePurchase(PostPurchaseData(JsonObject().apply { addProperty("purchaseToken", "token-1") }, "sms_pack_10")) }
        // Pausing and resuming gives the screen the onResume in which the dialog is expected to
        // close now that the count is above zero.
        controller.pause().resume()
        TestApp.waitFor { dialog.takeIf { !it.isShowing } }
    }

    @Test
    fun theHelpDialogAfterTheFirstPairingLeadsToTheSmsScreen() {
        registered()
        // The extra marks arrival from a first pairing, which brings up the help dialog about
        // messages. Closing it opens the remaining messages screen.
        val main = main(Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_FROM_FIRST_PAIRING, true))
        TestApp.closeDialogSaying(R.string.help_messages_message)
        assertEquals(RemainingMessagesActivity::class.java.name, TestApp.next(main))
    }

    @Test
    fun backClosesTheDrawerFirst() {
        registered()
        val main = main()
        // Opened without animation, so the first back press finds the drawer fully open.
        main.activityMainBinding.drawer.openDrawer(Gravity.START, false)
        // This press closes the drawer instead of finishing the activity.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // the host draws the closing drawer's frames
        TestApp.waitFor { main.activityMainBinding.drawer.takeIf { TestApp.idle(); it.computeScroll(); !it.isDrawerOpen(Gravity.START) } }
        main.onBackPressed()
        // With the drawer closed, back finishes the screen.
        assertTrue(main.isFinishing)
    }

    @Test
    fun smartAlertsForLowPhoneBatteryThenNoNetwork() {
        // The phone's battery reads 10 percent, low enough for the alert to appear once a seat
        // connects.
        shadowOf(app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10)
        registered()
        val main = main()
        main.connect()
        TestApp.closeDialogSaying(R.string.low_battery_alert_message)

        // no valid update for six minutes, then the sensor reports
        TestApp.withoutValidUpdates(sensor) { TestApp.shownDialog(app.getString(R.string.no_network_alert_message)) }
    }

    @Test
    fun everyMenuEntryOpensItsScreen() {
        registered()
        val main = main()
        // The list follows the drawer's order, so entry position i must open screen i; account
        // deletion is reached through MENU_DELETE_ACCOUNT_ID instead.
        listOf(TermsActivity::class.java, ManualsActivity::class.java, ChangePasswordActivity::class.java, HelpActivity::class.java,
            EventHistoryActivity::class.java, NotificationsActivity::class.java, EditContactsActivity::class.java,
            RemainingMessagesActivity::class.java).forEachIndexed { position, screen ->
            main.tapMenu(position)
            assertEquals(screen.name, TestApp.next(main))
        }
        // The label is the app name, a colon, then the version name with the version code in
        // parentheses.
        assertEquals("${main.getString(R.string.app_name)}: 2.6.1 (88)", main.menu().requireView().findViewById<TextView>(R.id.appVersion).text.toString())
    }

    @Test
    fun logoutEndsTheSession() {
        registered()
        val main = main()
        // Waiting for the card ensures the seat is stored locally before logout, so the empty list
        // checked at the end is the result of the logout.
        main.card()
        main.logout()
        assertEquals(LoginActivity::class.java.name, TestApp.next(main))
        assertFalse(BaseApplication.isLogged())
        assertTrue(main.isFinishing)
        // The logged-out user's seats are removed from the local database.
        assertTrue(runBlocking { TestApp.db.carSeatsDao().getCarSeatsList(server.carseats.single().appUsersId) }.isEmpty())
    }

    @Test
    fun deleteAccountAfterConfirmingRemovesItOnTheServerThenLogsOut() {
        registered()
        val main = main()
        main.tapMenu(MenuFragment.MENU_DELETE_ACCOUNT_ID)
        // Deletion needs confirmation first; the success message comes only after the server has
        // removed the user.
        TestApp.closeDialogSaying(R.string.deleteaccount_alert_message)
        TestApp.closeDialogSaying(R.string.deleteaccount_alert_success)
        assertTrue(server.users.isEmpty())
        assertEquals(LoginActivity::class.java.name, TestApp.next(main))
        assertFalse(BaseApplication.isLogged())
    }

    @Test
    fun aDeletionTheServerRefusesIsReportedAsFailed() {
        registered()
        val main = main()
        // The server forgets the user before deletion, so the request fails.
        server.reset()
        main.tapMenu(MenuFragment.MENU_DELETE_ACCOUNT_ID)
        TestApp.closeDialogSaying(R.string.deleteaccount_alert_message)
        TestApp.dialogSaying(R.string.deleteaccount_alert_failure)
        // After a failure no dialog carries the success text.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<TextView>(R.id.text)?.text == app.getString(R.string.deleteaccount_alert_success) })
    }

    @Test
    fun aSeatDetailSaveTheServerRefusesShowsAnErrorAndStays() {
        // Count 0 signs the user in with no seats on the server, so the seat exists only in the
        // local database.
        registered(count = 0)
        TestApp.store(TestApp.seat(userId = BaseApplication.currentUserID!!))
        // Opened directly by the seat's id; the wait below holds until the stored child name has
        // been loaded.
        val detail = Robolectric.buildActivity(SeatDetailActivity::class.java, SeatDetailActivity.getStartIntent(app, "seat1")).setup().get()
        val name = TestApp.waitFor { detail.findViewById<TextView>(R.id.childName).takeIf { it.text.toString() == "Ann" } }
        name.text = "Bea"
        // Lets the edit settle before the save is pressed.
        TestApp.idle()
        detail.findViewById<Button>(R.id.saveButton).performClick()
        TestApp.dialogSaying(R.string.error_generic_message)
        assertFalse(detail.isFinishing)
        // After the refused save the screen stays open and its loading overlay is hidden again.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.loadingLayout).visibility)
    }

    @Test
    fun logoutAndDeleteAreRefusedWhileTheChildIsSeatedOrAWarningRuns() {
        registered()
        val main = main()
        main.connect()
        // Waits until the connected sensor reports the child seated.
        TestApp.waitFor { main.deviceViewModel.safetyDevices.value?.firstOrNull { it.seatActive } }
        main.logout()
        TestApp.dialogSaying(R.string.logout_error_connected)
        main.tapMenu(MenuFragment.MENU_DELETE_ACCOUNT_ID)
        TestApp.dialogSaying(R.string.deleteaccount_error_connected)

        // out of range with the child on board: the warning runs, the seat is no longer connected
        sensor.goOutOfRange()
        TestApp.waitFor { main.deviceViewModel.safetyDevices.value?.firstOrNull { it.isInWarning() } }
        // Clears the dialogs recorded so far, so the next match can only be a dialog shown after
        // the warning started.
        ShadowDialog.reset()
        main.logout()
        TestApp.dialogSaying(R.string.logout_error_connected)
        // Both refusals leave the session and the server's user untouched.
        assertTrue(BaseApplication.isLogged())
        assertEquals(1, server.users.size)
    }

    @Test
    fun seatDetailShowsTheSeatAndSavesItsEdits() {
        val (seat) = registered()
        // Battery 15 makes the detail screen show the low battery level.
        sensor.setBattery(15)
        val main = main()
        main.connect()
        main.card().performClick()
        // Robolectric does not launch the started activity, so the detail screen is built from the
        // intent the card click produced.
        val intent = TestApp.waitFor { shadowOf(main).nextStartedActivity }
        val detail = Robolectric.buildActivity(SeatDetailActivity::class.java, intent).setup().get()

        val baby = detail.findViewById<View>(R.id.card_baby_info_detail)
        val device = detail.findViewById<View>(R.id.card_device_info_detail)
        TestApp.waitFor { device.text(R.id.deviceModel).takeIf { it == "Bebecare Seat Up 012" } }
        assertEquals("Child 0", baby.text(R.id.childName))
        assertTrue(baby.text(R.id.childBirthdate).contains("2020"))
        assertEquals("SER-0", device.text(R.id.electronicValue))
        assertEquals("F", device.text(R.id.typeValue))
        TestApp.waitFor { device.text(R.id.batteryLevel).takeIf { it == detail.getString(R.string.device_card_battery_level_low) } }
        device.findViewById<View>(R.id.batteryLevel).performClick()
        assertEquals(detail.getString(R.string.device_card_battery_level_low), TestApp.dialog().findViewById<TextView>(R.id.title).text.toString())
        TestApp.dialog().dismiss()

        // new name, birth date and photo
        baby.findViewById<TextView>(R.id.childName).text = "Bea"
        baby.findViewById<View>(R.id.childBirthdate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2021, 4, 3) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        baby.findViewById<View>(R.id.childImage).performClick()
        val photo = Uri.parse("content://photos/1")
        // A 4×4 PNG is served at the content Uri that the picker result points to.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(png.toByteArray()))
        // Answers the picker request the photo tap started, with the Uri as its data.
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        TestApp.idle()
        detail.findViewById<Button>(R.id.saveButton).performClick()

        // The screen finishes only after the save has gone through.
        TestApp.waitFor { detail.takeIf { it.isFinishing } }
        val saved = server.carseats.single()
        assertEquals("Bea", saved.babyName)
        // Only the year, the month and the first digit of the day are compared.
        assertTrue(saved.babyDateOfBirth!!.startsWith("2021-05-0"))
        assertNotNull(saved.image)
        assertEquals("Bea", runBlocking { TestApp.db.carSeatsDao().getCarSeat(seat.id)!!.babyName })
    }
}
