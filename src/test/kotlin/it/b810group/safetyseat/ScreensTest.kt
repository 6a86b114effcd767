/*
 * Exercises the menu screens against the app's real Room database and the ApiServer that
 * AppTestRunner provides, with Robolectric running each activity. Each test signs in or stores
 * data through TestApp before building its activity. It then waits on the main looper with
 * TestApp.waitFor, because Room and Retrofit answer on other threads, and reads views or server
 * records to check the outcome. played collects every media source a MediaPlayer is given, so
 * alarm playback can be checked. row() reaches list rows only after they are laid out. buyTenSms()
 * prepares the SMS pack screen with a delivered purchase, and the paid flag decides how the server
 * answers.
 */
package it.b810group.safetyseat

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.eventhistory.EventHistoryActivity
import it.b810group.safetyseat.help.HelpActivity
import it.b810group.safetyseat.help.tutorial.TutorialSelectionFragment
import it.b810group.safetyseat.manuals.ManualsActivity
import it.b810group.safetyseat.models.DeviceModelInfo
import it.b810group.safetyseat.models.PostPreferenceData
import it.b810group.safetyseat.models.PreferencesData
import it.b810group.safetyseat.network.PostEvent
import it.b810group.safetyseat.notifications.NotificationsActivity
import it.b810group.safetyseat.remainingmessages.RemainingMessagesActivity
import it.b810group.safetyseat.stubs.ApiServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The screens of the menu: event history, manuals, notification settings, help and tutorials, SMS packs. */
@RunWith(AppTestRunner::class)
class ScreensTest {
    /**
     * The same ApiServer the app's webApi talks to, so the test can read what the screens sent.
     */
    private val server = AppTestRunner.server
    private val app = TestApp.app
    private val played = mutableListOf<DataSource>()

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.grantEverything()
        // Every prepared media source is recorded, and the shadow reports a 600 000 ms duration
        // with no preparation delay, so playback can start without blocking.
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource -> played += source; ShadowMediaPlayer.MediaInfo(600_000, 0) }
    }

    /** The row at a position of a list, once the list has it and is laid out. */
    private fun View.row(listId: Int, position: Int): View {
        // For position 1 the adapter needs at least 2 items. Idling then lays the list out, since
        // findViewHolderForAdapterPosition gives null for rows not yet bound and the !! would
        // throw.
        val list = TestApp.waitFor { findViewById<RecyclerView>(listId)?.takeIf { (it.adapter?.itemCount ?: 0) > position } }
        TestApp.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The token is also the order id suffix and the purchase token, so markPurchasePaid(token) and
     * this purchase refer to the same purchase. purchaseState 0 with acknowledged false gives a
     * purchase not yet acknowledged.
     */
    private fun purchase(token: String, sku: String) = Purchase(
        """{"orderId":"GPA.$token","packageName":"${app.packageName}","productId":"$sku","purchaseTime":1700000000000,""" +
            """"purchaseState":0,"purchaseToken":"$token","quantity":1,"acknowledged":false}""", "signature")

    /** The SMS packs screen with the count loaded, after the store has delivered a purchase of the 10 SMS pack. */
    private fun buyTenSms(paid: Boolean): RemainingMessagesActivity {
        TestApp.signedIn()
        val screen = Robolectric.buildActivity(RemainingMessagesActivity::class.java).setup().get()
        // Waiting for "5", the count a new user starts with, makes sure the server's answer has
        // arrived before the purchase is delivered.
        TestApp.waitFor { screen.window.decorView.text(R.id.smsCount).takeIf { it == "5" } }
        val pack = ApiServer.STORE_PRODUCTS.first()
        // the store's listing of the server's pack, as the billing library gives it
        screen.viewModel.skuDetails.value = listOf(SkuDetails(
            """{"productId":"${pack.skuId}","type":"inapp","price":"€1.99","title":"${pack.name}","description":"${pack.description}"}"""))
        // Whether the server holds token-1 as paid must be set before onPurchasesUpdated, because
        // the screen verifies the purchase with the server in response.
        if (paid) server.markPurchasePaid("token-1")
        // The screen's billing callback is called directly with an OK result and one purchase, as
        // the billing client would deliver it.
        screen.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            mutableListOf(purchase("token-1", pack.skuId)))
        return screen
    }

    @Test
    fun eventHistoryListsTheUsersEventsWithTheChildName() {
        // signedIn() registers this phone, so currentSmartphoneId is non-null for the events sent
        // below.
        val userId = TestApp.signedIn()
        TestApp.store(TestApp.seat(userId = userId))
        runBlocking {
            webApi.sendEvent(PostEvent(PostEvent.EVENT_CODE_BATTERY_LOW, BaseApplication.currentSmartphoneId!!, productInfo = null, carseatId = "seat1"))
            webApi.sendEvent(PostEvent(PostEvent.EVENT_CODE_PASSWORD_CHANGE, BaseApplication.currentSmartphoneId!!, productInfo = null, carseatId = null))
        }
        val root = Robolectric.buildActivity(EventHistoryActivity::class.java).setup().get().window.decorView

        // newest first; an event without a seat has no child name
        val passwordChange = root.row(R.id.recycler, 0)
        assertEquals(app.getString(R.string.password_changed_by_user), passwordChange.text(R.id.eventName))
        assertEquals(View.GONE, passwordChange.findViewById<View>(R.id.childName).visibility)
        val batteryLow = root.row(R.id.recycler, 1)
        assertEquals(app.getString(R.string.event_low_battery_alarm), batteryLow.text(R.id.eventName))
        assertEquals("Ann", batteryLow.text(R.id.childName))
        // The date must read as two digits, two digits and four digits split by slashes, and the
        // time as hours and minutes.
        assertTrue(batteryLow.text(R.id.eventDate).matches(Regex("\\d\\d/\\d\\d/\\d{4}")))
        assertTrue(batteryLow.text(R.id.eventTime).matches(Regex("\\d\\d:\\d\\d")))
    }

    @Test
    fun manualsNameEachSeatsModelAndOpenItsManual() {
        val userId = TestApp.signedIn()
        // The second seat has a different model, so the screen must fetch that model's description
        // from the server.
        TestApp.store(TestApp.seat(userId = userId), TestApp.seat("seat2", "AA:BB:CC:DD:EE:02", userId, "00079463100000"))
        // the first model's description is already on the phone, the second one's comes from the server
        runBlocking { TestApp.db.deviceInfoDao().insert(DeviceModelInfo("00079183000000", "Seat Up on the phone", null, null, "", "", "m1")) }
        val screen = Robolectric.buildActivity(ManualsActivity::class.java).setup().get()
        val root = screen.window.decorView

        // Compared as a set because the order of the two rows is not asserted.
        val names = (0..1).map { root.row(R.id.recycler, it).text(R.id.deviceName) }.toSet()
        assertEquals(setOf("Seat Up on the phone", "Bebecare Easy Tech"), names)
        // The fetched description is also stored in the device info table.
        assertEquals("Bebecare Easy Tech", runBlocking { TestApp.db.deviceInfoDao().getDeviceInfo("00079463100000") }?.description)

        val seatRow = (0..1).map { root.row(R.id.recycler, it) }.single { it.text(R.id.deviceName) == "Seat Up on the phone" }
        seatRow.performClick()
        // Tapping the row opens an ACTION_VIEW on the manual address of the first seat's model.
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(TestApp.seat().manualUrl), opened.data)
    }

    @Test
    fun notificationSoundAndAlarmChoiceAreStoredAndTheAlarmPlays() {
        // Both preferences are set before launch so the switch starts checked and the first alarm
        // starts selected.
        app.setNotificationSoundActive(true)
        app.setNotificationSound(R.raw.alarm_01)
        val screen = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        val root = screen.window.decorView
        val soundSwitch = TestApp.waitFor { root.findViewById<CompoundButton>(R.id.notificationSoundSwitch) }
        assertTrue(soundSwitch.isChecked)
        soundSwitch.performClick()
        assertFalse(BaseApplication.notificationSoundActive)

        root.findViewById<View>(R.id.chooseAlarm).performClick()
        val secondAlarm = TestApp.waitFor { root.findViewById<CompoundButton>(R.id.alarm_02) }
        assertTrue(root.findViewById<CompoundButton>(R.id.alarm_01).isChecked)
        secondAlarm.performClick()
        assertEquals(R.raw.alarm_02, BaseApplication.notificationSound)
        // The chosen alarm is played from its raw resource URI, caught by the media info provider
        // set in setUp().
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/${R.raw.alarm_02}")), played.last())
    }

    @Test
    fun smartAlarmsAreReadFromAndSavedToTheServer() {
        TestApp.signedIn()
        runBlocking {
            // The user data must be saved locally before launch, and the server's preferences are
            // set with only noNetwork on.
            app.saveUserData(webApi.getCurrentUser())
            webApi.storeUserPreferences(PostPreferenceData(PreferencesData(noNetwork = true, useCellBatteryLevel = false, useMotion = false)))
        }
        val intent = Intent(app, NotificationsActivity::class.java).putExtra(NotificationsActivity.EXTRA_START_FROM_SMART_ALARM, true)
        val root = Robolectric.buildActivity(NotificationsActivity::class.java, intent).setup().get().window.decorView
        // The checkbox turning checked shows that the server's preferences were loaded into the
        // screen.
        val noConnection = TestApp.waitFor { root.findViewById<CompoundButton>(R.id.noConnectionCheck)?.takeIf { it.isChecked } }
        val lowBattery = root.findViewById<CompoundButton>(R.id.lowBatteryCheck)
        assertFalse(lowBattery.isChecked)

        lowBattery.performClick()
        // Waiting on the server until the change lands, then comparing the whole Preferences,
        // checks that the untouched flags were sent unchanged.
        TestApp.waitFor { server.user("ann@example.com")!!.preferences?.takeIf { it.useCellBatteryLevel } }
        assertEquals(ApiServer.Preferences(noNetwork = true, useCellBatteryLevel = true, useMotion = false), server.user("ann@example.com")!!.preferences)
        assertTrue(noConnection.isChecked)

        root.findViewById<View>(R.id.stoppedCarIcon).performClick()
        TestApp.dialogSaying(R.string.notifications_car_stopped_alert_message)
    }

    @Test
    fun theCarStoppedAlarmWaitsForTheActivityPermission() {
        TestApp.signedIn()
        runBlocking { app.saveUserData(webApi.getCurrentUser()) }
        // With the permission denied, checking the stopped-car alarm must first ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val intent = Intent(app, NotificationsActivity::class.java).putExtra(NotificationsActivity.EXTRA_START_FROM_SMART_ALARM, true)
        val screen = Robolectric.buildActivity(NotificationsActivity::class.java, intent).setup().get()
        val stoppedCar = TestApp.waitFor { screen.findViewById<CompoundButton>(R.id.stoppedCarCheck) }
        TestApp.idle()

        stoppedCar.performClick()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACTIVITY_RECOGNITION), request.requestedPermissions.toList())
        // Until the result arrives the box stays unchecked, and nothing reaches the server, whose
        // user still has no preferences.
        assertFalse(stoppedCar.isChecked)
        TestApp.idle()
        assertEquals(null, server.user("ann@example.com")!!.preferences)

        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        // Robolectric does not deliver the result by itself, so it is passed in with the same
        // request code and permissions.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(stoppedCar.isChecked)
        TestApp.waitFor { server.user("ann@example.com")!!.preferences?.takeIf { it.useMotion } }
    }

    @Test
    fun helpDialogsLeadToTheirScreens() {
        val screen = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val root = screen.window.decorView

        // Row 0 opens the tutorials, so the help dialogs start at row 1.
        root.row(R.id.recycler, 1).performClick()
        TestApp.dialogSaying(R.string.battery_help_message).dismiss()
        root.row(R.id.recycler, 2).performClick()
        TestApp.dialog().apply {
            // The text must equal the resource formatted with the argument 40.
            assertEquals(app.getString(R.string.add_contacts_info_text, 40), findViewById<TextView>(R.id.text).text.toString())
            dismiss()
        }
        root.row(R.id.recycler, 3).performClick()
        // Tapping this dialog's action opens the SMS packs screen.
        TestApp.closeDialogSaying(R.string.help_messages_message)
        assertEquals(RemainingMessagesActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun theOpenTutorialsStayWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(HelpActivity::class.java).setup()
        controller.get().window.decorView.row(R.id.recycler, 0).performClick()
        TestApp.idle()
        // After recreate() the fragment manager restores its fragments, so the tutorial selection
        // must still be in the container.
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) is TutorialSelectionFragment)
    }

    @Test
    fun tutorialsPageThroughTheirStepsWithIndicators() {
        val screen = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val root = screen.window.decorView
        // Row 0 of the help list opens the tutorial selection, whose own row 0 then picks the
        // seat's tutorial.
        root.row(R.id.recycler, 0).performClick()
        // one tutorial per kind of product: the seat's, then the device's
        TestApp.idle()
        root.row(R.id.recycler, 0).performClick()

        val pager = TestApp.waitFor { root.findViewById<ViewPager>(R.id.pager) }
        val dots = root.findViewById<LinearLayout>(R.id.pagerIndicatorContainer)
        // One indicator dot per page, so this tutorial has 11 pages.
        assertEquals(11, dots.childCount)
        TestApp.idle()
        assertEquals(app.getString(R.string.tutorial_step1_seat), pager.getChildAt(0).text(R.id.tutorialTitle))
        root.findViewById<View>(R.id.nextButton).performClick()
        assertEquals(1, pager.currentItem)
        // The selected dot follows the pager: after one next only dot 1 is selected.
        assertEquals(listOf(false, true), (0..1).map { dots.getChildAt(it).isSelected })

        // the last page is a smart alert, whose button opens the smart alarm settings
        dots.getChildAt(10).performClick()
        TestApp.idle()
        assertTrue(dots.getChildAt(10).isSelected)
        // On the last page the end button replaces the next button.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.endButton).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.nextButton).visibility)
        // The pager's child index need not match the page index, so the smart alert page is found
        // by its title.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }
            .single { it.text(R.id.tutorialTitle) == app.getString(R.string.onboarding_no_connection_message) }
        page.findViewById<View>(R.id.cta).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(NotificationsActivity::class.java.name, opened.component?.className)
        assertTrue(opened.getBooleanExtra(NotificationsActivity.EXTRA_START_FROM_SMART_ALARM, false))
    }

    @Test
    fun aPaidPurchaseIsVerifiedAndAddsItsSms() {
        val screen = buyTenSms(paid = true)
        // 5 plus the 10 of the pack gives 15 once the server has verified the purchase.
        TestApp.waitFor { screen.window.decorView.text(R.id.smsCount).takeIf { it == "15" } }
        val packRow = screen.window.decorView.row(R.id.productPacksRecycler, 0)
        // Name and price come from the SkuDetails set in buyTenSms(), matched to the server's
        // pack.
        assertEquals(listOf("A pack of 10 alarm SMS", "€1.99"), listOf(packRow.text(R.id.packName), packRow.text(R.id.packCost)))
        assertEquals(10, server.purchases.single().smsAdded)
        // Exactly one purchase event with the pack's product id is sent once the purchase is
        // verified.
        val event = TestApp.waitFor { server.events.singleOrNull() }
        assertEquals(PostEvent.EVENT_CODE_PRODUCT_PURCHASE, event.eventCode)
        assertEquals("sms_pack_10", event.productInfo?.productId)
    }

    @Test
    fun anUnpaidPurchaseIsRefused() {
        val screen = buyTenSms(paid = false)
        // An unpaid purchase shows the error dialog; the server records no purchase or event and
        // the count stays at 5.
        TestApp.dialogSaying(R.string.remaining_sms_error)
        assertTrue(server.purchases.isEmpty())
        assertTrue(server.events.isEmpty())
        assertEquals("5", screen.window.decorView.text(R.id.smsCount))
    }
}
