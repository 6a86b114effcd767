/*
 * Exercises the contacts screen of a signed-in user. The tests pick numbers from the phone's
 * address book, edit and delete rows, and save the result to the server and the local database.
 * The list adapter diffs its data off the main thread, so every step waits. open waits for the
 * loading layout to go, row waits until the view holder is laid out, and settled waits until the
 * adapter shows exactly the ViewModel's contacts. Saved data is read back from server.contacts and
 * the contacts DAO.
 */
package it.b810group.safetyseat

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.adapters.ContactsAdapter
import it.b810group.safetyseat.deviceconnection.DeviceConnectionActivity
import it.b810group.safetyseat.editcontacts.ContactsViewModel
import it.b810group.safetyseat.editcontacts.EditContactsActivity
import it.b810group.safetyseat.network.PostContactData
import it.b810group.safetyseat.stubs.PhoneContacts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ContactsTest {
    private val server = AppTestRunner.server
    private val app = TestApp.app
    private lateinit var phone: PhoneContacts

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.grantEverything()
        TestApp.signedIn()
        phone = PhoneContacts.install()
    }

    private fun open(fromLogin: Boolean): EditContactsActivity =
        Robolectric.buildActivity(EditContactsActivity::class.java, EditContactsActivity.getStartIntent(app, fromLogin)).setup().get()
            .also { TestApp.idle(); TestApp.waitFor<View> { it.contentLoadingBinding.loadingLayout.takeIf { it.visibility == View.GONE } } }

    private fun EditContactsActivity.row(position: Int) = TestApp.waitFor {
        val list = findViewById<RecyclerView>(R.id.recycler)
        list.scrollToPosition(position)
        TestApp.idle() // the list is laid out on the next frame
        // This is null until the list has laid out that position, so waitFor tries again.
        list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /** The list shows the contacts the screen holds: the adapter diffs them off the main thread. */
    private fun EditContactsActivity.settled() {
        val contacts = ViewModelProvider(this).get(ContactsViewModel::class.java).contacts
        val adapter = findViewById<RecyclerView>(R.id.recycler).adapter as ContactsAdapter
        // mapNotNull skips adapter items that have no contact. The wait ends when the remaining
        // contacts equal the ViewModel's list.
        TestApp.waitFor { adapter.currentList.mapNotNull { it.contact }.takeIf { it == contacts.value } }
    }

    private fun EditContactsActivity.pick(position: Int, name: String, number: String) {
        settled() // the picked number is checked against the listed ones
        row(position).performClick()
        // Clicking the row opens the picker, and the new address-book entry is then handed back to
        // the screen as the chosen contact.
        phone.pick(this, phone.add(name, number))
        TestApp.idle()
    }

    private fun EditContactsActivity.save() = findViewById<Button>(R.id.continueButton).performClick()

    @Test
    fun afterLoginPickedContactsAreSavedThenPairing() {
        val contacts = open(fromLogin = true)
        contacts.pick(0, "Ann", "+39 333 1234567")
        contacts.pick(1, "Bob", "0039 347 7654321")
        contacts.save()
        // Two contacts are below the minimum, which the message gives as 3, so the save is
        // refused.
        TestApp.closeDialogSaying(app.getString(R.string.add_contacts_min_not_reached, 3))

        // +393331234567 is Ann's number without spaces, so this row is refused as already present
        // and then filled with Carl.
        contacts.pick(2, "Ann at work", "+393331234567")
        TestApp.closeDialogSaying(app.getString(R.string.add_contacts_already_present))
        contacts.pick(2, "Carl", "+44 7911 123456")
        contacts.save()

        TestApp.closeDialogSaying(app.getString(R.string.add_contacts_info_text, 40))
        assertEquals(DeviceConnectionActivity::class.java.name, TestApp.waitFor { shadowOf(contacts).nextStartedActivity?.component }.className) // after the pickers
        // Each picked number is split into a prefix and a number without spaces: for example, 0039
        // 347 7654321 becomes +39 and 3477654321.
        assertEquals(listOf("Ann +39 3331234567", "Bob +39 3477654321", "Carl +44 7911123456"),
            server.contacts.map { "${it.name} ${it.prefix} ${it.phone}" })
        // The same three names are stored in the local database, in the order they were picked.
        assertEquals(listOf("Ann", "Bob", "Carl"), runBlocking { TestApp.db.contactsDao().getContacts() }.map { it.name })
    }

    @Test
    fun editedAndDeletedContactsReplaceTheStoredOnes() {
        runBlocking {
            listOf("Ann" to "3331234567", "Bob" to "3477654321", "Carl" to "3398765432", "Dan" to "3401112223")
                .forEach { (name, number) -> webApi.addContact(PostContactData(name, "+39", number, "IT")) }
        }
        val contacts = open(fromLogin = false)
        // the server's contacts replace the (empty) local list
        TestApp.waitFor { contacts.row(0).findViewById<EditText>(R.id.nameEdit) }.apply { requestFocus(); setText("Annie") }
        contacts.row(1).findViewById<EditText>(R.id.phoneEdit).apply { requestFocus(); setText("3470000000") }
        // Deleting Dan leaves three contacts, and saving replaces both the server's list and the
        // local list with them.
        contacts.row(3).findViewById<TextView>(R.id.deleteAction).performClick()
        TestApp.idle()
        contacts.save()
        TestApp.waitFor { contacts.isFinishing.takeIf { it } }
        assertEquals(listOf("Annie 3331234567", "Bob 3470000000", "Carl 3398765432"), server.contacts.map { "${it.name} ${it.phone}" })
        assertEquals(3, runBlocking { TestApp.db.contactsDao().getContactsCount() })
    }

    @Test
    fun aNumberWithoutItsPrefixIsRefused() {
        val contacts = open(fromLogin = true)
        contacts.pick(0, "Ann", "+39 333 1234567")
        contacts.pick(1, "Bob", "+39 347 7654321")
        contacts.pick(2, "Carl", "12345")
        // 12345 has no international prefix, so its row offers the add-prefix action and the save
        // is refused.
        assertEquals(app.getString(R.string.add_contacts_action_add_prefix), TestApp.waitFor { contacts.row(2).findViewById<TextView>(R.id.editAction) }.text.toString()) // the list is diffed off the main thread
        contacts.save()
        TestApp.closeDialogSaying(app.getString(R.string.add_contacts_not_valid_numbers))
        assertTrue(server.contacts.isEmpty())
    }

    @Test
    fun aRowShownForAnotherContactEditsOnlyThatOne() {
        // Four server contacts, C1 to C4, have numbers built from the index; for example, C2 gets
        // 3331234522.
        runBlocking { (1..4).forEach { webApi.addContact(PostContactData("C$it", "+39", "33312345$it$it", "IT")) } }
        val contacts = open(fromLogin = false)
        val shown = ViewModelProvider(contacts).get(ContactsViewModel::class.java).contacts.value!!
        val before = shown.take(3).map { "${it.name} ${it.prefix} ${it.phone}" }
        val list = contacts.findViewById<RecyclerView>(R.id.recycler)
        val first = contacts.row(0)
        // With no item cache, scrolling four times by 200 pixels lets the first row's view be
        // rebound to the contact at position 3, which assertSame confirms.
        list.setItemViewCacheSize(0) // a row scrolled away is bound again to the next contact shown
        repeat(4) { list.scrollBy(0, 200); TestApp.idle() }
        val row = contacts.row(3)
        assertSame(first, row)
        row.findViewById<EditText>(R.id.nameEdit).apply { requestFocus(); setText("Dana") }
        row.findViewById<EditText>(R.id.phoneEdit).apply { requestFocus(); setText("3470000000") }
        // Edits on the reused view change only the contact it now shows. The first three stay as
        // before, and the fourth holds the new name and the prefixed number.
        assertEquals(before, shown.take(3).map { "${it.name} ${it.prefix} ${it.phone}" })
        assertEquals("Dana +393470000000", shown[3].let { "${it.name} ${it.phone}" })
    }

    @Test
    fun aSaveTheServerRefusesIsReported() {
        TestApp.contactsOnServer()
        val contacts = open(fromLogin = false)
        // The reset comes after the screen has loaded, so only the save meets a server that no
        // longer knows the token. The error is shown and the screen stays open.
        server.reset()
        contacts.save()
        TestApp.dialogSaying(R.string.error_generic_message)
        assertFalse(contacts.isFinishing)
    }
}
