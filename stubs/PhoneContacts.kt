// Stand-in for the phone's address book and its contact picker (the phone's own apps, not this app's).
// It is the contacts provider that the picked entry is read from: a ContentProvider under
// ContactsContract.AUTHORITY, holding phone entries in memory and answering a query on an entry's
// data URI with the columns asked for (_id, display_name, data1 = the number). pick() plays the
// picker: it answers the activity's pending ACTION_PICK with the chosen entry's URI.
//
//   val phone = PhoneContacts.install()
//   val ann = phone.add("Ann", "+39 333 1234567")
//   phone.pick(activity, ann)
package it.b810group.safetyseat.stubs

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PhoneContacts : ContentProvider() {
    private val entries = LinkedHashMap<Long, Pair<String, String>>()

    /** A phone entry in the address book; its data URI is what the picker hands back. */
    fun add(name: String, number: String): Uri {
        val id = entries.size + 1L
        entries[id] = name to number
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id)
    }

    /** The user picks [entry] in the picker the activity has opened. */
    fun pick(activity: Activity, entry: Uri) {
        val request = checkNotNull(shadowOf(activity).nextStartedActivityForResult) { "no picker open" }
        check(request.intent.action == Intent.ACTION_PICK)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(entry))
    }

    /**
     * Selection, arguments and sort order are ignored here, unlike the phone's contacts provider,
     * which applies them.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER)
        val cursor = MatrixCursor(columns)
        val id = ContentUris.parseId(uri)
        entries[id]?.let { (name, number) ->
            cursor.addRow(columns.map { column ->
                when (column) {
                    Phone._ID -> id
                    Phone.DISPLAY_NAME -> name
                    Phone.NUMBER -> number
                    else -> null
                }
            })
        }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String = Phone.CONTENT_ITEM_TYPE
    /**
     * Writes change nothing here, unlike the real provider.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** Registers an empty address book as the phone's contacts provider. */
        fun install(): PhoneContacts = Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
    }
}
