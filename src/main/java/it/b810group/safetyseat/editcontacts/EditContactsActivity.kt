/*
 * Manages a screen of five contact slots, each filled by picking a phone entry from the system
 * contact picker, and hands all changes to ContactsViewModel. Adapter callbacks edit, delete or
 * replace slots through the view model, and the picker result comes back through onActivityResult,
 * which parses and checks the number before adding it. The continue button saves only when at
 * least three contacts exist and every one has a valid prefix. On a successful save the activity
 * either finishes or, when started from login, shows an info dialog and then routes onward by the
 * user's car seat count.
 */
package it.b810group.safetyseat.editcontacts

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.galdera.recarokids.BaseApplication
import com.google.i18n.phonenumbers.PhoneNumberUtil
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.adapters.ContactsAdapter
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.databinding.ActivityContactsBinding
import it.b810group.safetyseat.databinding.ContentLoadingBinding
import it.b810group.safetyseat.databinding.IncludeToolbarBinding
import it.b810group.safetyseat.deviceconnection.DeviceConnectionActivity
import it.b810group.safetyseat.getCountryCode
import it.b810group.safetyseat.getISOCountry
import it.b810group.safetyseat.main.MainActivity
import it.b810group.safetyseat.models.Contact
import it.b810group.safetyseat.toNormalizedNumber
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.launch

class EditContactsActivity : BaseActivity() {

    companion object {

        /**
         * Read in the contactSaved observer to choose what happens after a successful save.
         */
        private const val EXTRA_FROM_LOGIN = "intent.extra.FROM_LOGIN"

        /**
         * Passing true makes a successful save show the info dialog and then navigate, instead of
         * just finishing.
         */
        fun getStartIntent(context: Context, fromLogin: Boolean): Intent {
            return Intent(context, EditContactsActivity::class.java)
                .putExtra(EXTRA_FROM_LOGIN, fromLogin)
        }
    }

    lateinit var includeToolbarBinding: IncludeToolbarBinding
    lateinit var activityContactsBinding: ActivityContactsBinding
    lateinit var contentLoadingBinding: ContentLoadingBinding

    private lateinit var viewModel: ContactsViewModel

    private val adapter = ContactsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityContactsBinding = ActivityContactsBinding.inflate(layoutInflater)
        setContentView(activityContactsBinding.root)
        includeToolbarBinding = activityContactsBinding.includeToolbar
        contentLoadingBinding = activityContactsBinding.contentLoading
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(ContactsViewModel::class.java)

        // The back arrow appears only when another activity of the task sits below this one.
        if (!isTaskRoot) {
            includeToolbarBinding.toolbar.setNavigationIcon(R.drawable.back_icon)
            includeToolbarBinding.toolbar.setNavigationOnClickListener { finish() }
        }

        activityContactsBinding.recycler.adapter = adapter
        // Records the tapped slot in the view model before opening the picker; onActivityResult
        // clears it again if the pick is cancelled.
        adapter.onContactEditRequest = { position ->
            viewModel.editPosition = position
            val intent = Intent(Intent.ACTION_PICK)
                .setType(Phone.CONTENT_TYPE)
            startActivityForResult(intent, REQUEST_CONTACT)
        }
        adapter.onContactDeleteRequest = { position -> viewModel.removeContact(position) }
        adapter.onContactEdited = { position, contact ->
            viewModel.setContact(
                position,
                contact
            )
        }

        viewModel.loading.observe(this) { isLoading ->
            contentLoadingBinding.loadingLayout.visibility =
                if (isLoading) View.VISIBLE else View.GONE
        }

        viewModel.contactSaved.observe(this) { isSaved ->

            if (isSaved) {
                if (intent.getBooleanExtra(EXTRA_FROM_LOGIN, false)) {

                    // From login, navigation waits until the info dialog is dismissed by its
                    // button or otherwise.
                    showInfoDialog(DialogInterface.OnDismissListener {


                        lifecycleScope.launch {
                            // Requires BaseApplication.currentUserID to be set, since the !!
                            // throws on null; the count query runs inside the lifecycle coroutine.
                            val count = SafetySeatDatabase.getDatabase(this@EditContactsActivity).carSeatsDao().getMyCarSeatsCount(BaseApplication.currentUserID!!)

                            // One or more stored car seats leads to the main screen, zero leads to
                            // device pairing.
                            if(count > 0) {
                                startActivity(Intent(this@EditContactsActivity, MainActivity::class.java))
                            } else {
                                startActivity(
                                    Intent(this@EditContactsActivity, DeviceConnectionActivity::class.java)
                                )
                            }
                            // Runs after either branch so this screen leaves the back stack once
                            // the next one starts.
                            finish()

                        }

                    })

                } else {
                    finish()
                }
            }
        }

        viewModel.saveFailed.observe(this) { failed ->
            if (failed) showErrorDialog(getString(R.string.error_generic_message), getString(R.string.error_generic_title),
                object : DialogAction(getString(R.string.dialog_default_cta)) {})
        }

        // The observer does nothing unless firstLoad is true, so it only builds the list while
        // that flag is set.
        viewModel.contacts.observe(this) { contacts ->
            if (!viewModel.firstLoad) return@observe
            val items = mutableListOf<ContactsAdapter.Companion.ContactListWrapper>()
            // Placeholder keys count up from the current time: with two contacts, three empty
            // slots get keys t, t+1 and t+2, so each list item has a distinct id.
            var key = System.currentTimeMillis()
            contacts?.forEach { items.add(ContactsAdapter.Companion.ContactListWrapper(it.id, it)) }

            // Fill the remaining slots with empty entries, each with a unique key
            while (items.size < 5) {
                items.add(ContactsAdapter.Companion.ContactListWrapper(key.toString(), null))
                key++
            }

            adapter.submitList(items)
        }

        activityContactsBinding.subtitle.setOnClickListener {
            showInfoDialog()
        }

        // Does nothing while the contacts value is null; otherwise enforces a minimum of three
        // contacts before checking prefixes.
        activityContactsBinding.continueButton.setOnClickListener {
            viewModel.contacts.value?.let { contacts ->

                if (contacts.size < 3) {
                    showErrorDialog(
                        getString(R.string.add_contacts_min_not_reached, 3),
                        null, object : DialogAction(getString(R.string.dialog_default_cta)) {}
                    )
                } else {
                    for (contact in contacts) {
                        // The first contact without a valid prefix shows one error and leaves the
                        // listener, so saveContacts is not reached.
                        if (!contact.validPrefix) {
                            showErrorDialog(
                                getString(R.string.add_contacts_not_valid_numbers),
                                null, object : DialogAction(getString(R.string.dialog_default_cta)) {}
                            )
                            return@setOnClickListener
                        }
                    }
                    viewModel.saveContacts()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    data.data?.let {
                        var cursor: Cursor? = null
                        try {
                            val projection = arrayOf(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER)
                            cursor = contentResolver.query(it, projection, null, null, null)
                            // An empty cursor, or a null one from the query, adds nothing.
                            if (cursor?.moveToFirst() == true) {
                                val id = cursor.getString(cursor.getColumnIndex(Phone._ID))
                                var number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER))
                                // Convert a leading international "00" prefix to "+"
                                if (number.startsWith("00")) {
                                    number = number.replaceFirst("00", "+")
                                }
                                // Country code and ISO region come from the number after the "00"
                                // to "+" conversion.
                                val countryCode = number.getCountryCode()
                                val countryISOCode = number.getISOCountry()
                                val name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME))
                                // Whole-string match: "+" or "00", then at least six digits,
                                // spaces, dots, parentheses or dashes. "+39 333 1234567" matches;
                                // "3331234567" fails for lacking a prefix, and its result becomes
                                // the contact's validity flag.
                                val pattern = "^(?:00|\\+)[0-9\\s.\\(\\)-]{6,}$"
                                // Fallback calling code from the device locale's region, used when
                                // the number carries none; a region of "IT" gives 39, stored as
                                // "+39".
                                val countryCodeDevice = PhoneNumberUtil.getInstance()
                                    .getCountryCodeForRegion(Locale.getDefault().country)

                                val contact = Contact(
                                    id,
                                    name,
                                    number.toNormalizedNumber() ?: number,
                                    countryCode ?: "+$countryCodeDevice",
                                    countryISOCode,
                                    Pattern.compile(pattern).matcher(number).matches()
                                )

                                // Compares normalized numbers against every slot, including the
                                // one being edited. Because forEach is inline, the return leaves
                                // onActivityResult itself, skipping addContact and
                                // super.onActivityResult while the finally block still closes the
                                // cursor.
                                adapter.currentList.forEach { contactWrapper ->
                                    if (contactWrapper.contact?.phone?.toNormalizedNumber() == contact.phone.toNormalizedNumber()) {
                                        showErrorDialog(
                                            getString(R.string.add_contacts_already_present),
                                            null, object :
                                                DialogAction(getString(R.string.dialog_default_cta)) {}
                                        )
                                        return
                                    }
                                }

                                viewModel.addContact(contact)
                            }
                        } finally {
                            cursor?.close()
                        }
                    }
                }
            } else {
                // A cancelled or failed pick clears the slot recorded when the picker opened.
                viewModel.editPosition = null
            }
        }
        // Called for every request code, including the contact pick unless the duplicate check
        // returned early.
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Builds a full-screen dialog from the generic layout with only its primary button shown. It
     * is used both for the subtitle tap and for the post-save flow from login.
     */
    private fun showInfoDialog(onDismissListener: DialogInterface.OnDismissListener? = null) {
        val view = layoutInflater.inflate(R.layout.dialog_generic, null)

        val title = view.findViewById<TextView>(R.id.title)
        val text = view.findViewById<TextView>(R.id.text)
        val primaryButton = view.findViewById<Button>(R.id.action)
        val secondaryButton = view.findViewById<Button>(R.id.secondaryAction)

        title.text = getString(R.string.add_contacts_title)
        text.text = getString(R.string.add_contacts_info_text, 40)
        text.gravity = Gravity.CENTER

        primaryButton.text = getString(R.string.dialog_default_cta)
        secondaryButton.visibility = View.GONE

        val dialog = Dialog(this)
        dialog.setContentView(view)
        // The transparent window background and full-size layout leave all visible styling to the
        // inflated layout.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        // The listener is attached only when given; dismissing through the primary button then
        // fires it.
        onDismissListener?.let { dialog.setOnDismissListener(it) }

        primaryButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()

    }
}
