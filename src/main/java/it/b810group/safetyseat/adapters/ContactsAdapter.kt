/*
 * Shows a list of contact slots, where an empty slot draws a placeholder row and a filled slot
 * draws editable name and phone fields with a country code picker. Rows never change the list
 * themselves. They report taps and edits through three callback properties set by the owner,
 * always passing the adapter position. A user's edits are written straight into the bound Contact
 * and checked against the picker. Only then are they reported through onContactEdited.
 */
package it.b810group.safetyseat.adapters

import android.app.Dialog
import android.content.DialogInterface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.hbb20.CountryCodePicker
import it.b810group.safetyseat.R
import it.b810group.safetyseat.getCountryCode
import it.b810group.safetyseat.models.Contact

class ContactsAdapter : ListAdapter<ContactsAdapter.Companion.ContactListWrapper, ContactsAdapter.BaseContactViewHolder>(
        object : DiffUtil.ItemCallback<Companion.ContactListWrapper>() {
            override fun areItemsTheSame(
                oldItem: Companion.ContactListWrapper,
                newItem: Companion.ContactListWrapper
            ): Boolean = oldItem.id == newItem.id

            /**
             * Only the wrapper id and the contact's id, name, phone and validPrefix are compared,
             * so a change to prefix or country alone does not rebind the row. Rows write edits
             * into the Contact objects themselves, so an old and a new wrapper sharing one Contact
             * always compare equal here.
             */
            override fun areContentsTheSame(
                oldItem: Companion.ContactListWrapper,
                newItem: Companion.ContactListWrapper
            ) = oldItem.id == newItem.id && oldItem.contact?.id == newItem.contact?.id && oldItem.contact?.name == newItem.contact?.name && oldItem.contact?.phone == newItem.contact?.phone  && oldItem.contact?.validPrefix == newItem.contact?.validPrefix
        }){

    // Called with the adapter position when a placeholder row is tapped, or when the edit action
    // is tapped while the contact's prefix is valid.
    var onContactEditRequest: ((position: Int) -> Unit)? = null

    var onContactDeleteRequest: ((position: Int) -> Unit)? = null

    // Fired only for user edits and country changes, with the contact already updated in place.
    // Binding a row does not fire it.
    var onContactEdited: ((position: Int, contact: Contact) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseContactViewHolder =
            when (viewType) {
                TYPE_EMPTY -> EmptyContactViewHolder(parent)
                else -> ContactViewHolder(parent)
            }

    override fun onBindViewHolder(holder: BaseContactViewHolder, position: Int) {
        holder.bindItem(getItem(position).contact)
    }

    // The view type comes only from whether the slot holds a contact, so a null contact always
    // gets the placeholder layout.
    override fun getItemViewType(position: Int): Int = when (getItem(position).contact) {
        null -> TYPE_EMPTY
        else -> TYPE_CONTACT
    }

    abstract inner class BaseContactViewHolder(view: View): RecyclerView.ViewHolder(view){
        abstract fun bindItem(item: Contact?)
    }

    inner class EmptyContactViewHolder(parent: ViewGroup): BaseContactViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_contact_empty, parent, false)){
        /**
         * The lookup runs once per holder and the result is reused across rebinds.
         */
        val contactLabel by lazy { itemView.findViewById<TextView>(R.id.contactLabel) }
        override fun bindItem(item: Contact?) {
            with(itemView){
                // adapterPosition is read when the click happens, not at bind time, so the
                // callback gets the row's current position.
                setOnClickListener { onContactEditRequest?.invoke(adapterPosition) }
                // The label uses a 1-based index, so the slot at position 0 reads as contact 1.
                contactLabel.text = contactLabel.context.getString(R.string.add_contacts_label_index_contact_param, adapterPosition + 1)
            }
        }
    }

    inner class ContactViewHolder(parent: ViewGroup): BaseContactViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)){
        val countryCodePicker by lazy { itemView.findViewById<CountryCodePicker>(R.id.countryCodePicker) }
        val validationCheck by lazy { itemView.findViewById<ImageView>(R.id.contactValidationCheck) }
        val nameEdit by lazy { itemView.findViewById<EditText>(R.id.nameEdit) }
        val numberEdit by lazy { itemView.findViewById<EditText>(R.id.phoneEdit) }
        val editAction by lazy { itemView.findViewById<TextView>(R.id.editAction) }
        val deleteAction by lazy { itemView.findViewById<TextView>(R.id.deleteAction) }
        // The watchers of the last bind, removed on the next one so that a recycled row edits only
        // its own contact.
        private var nameWatcher: TextWatcher? = null
        private var numberWatcher: TextWatcher? = null
        /**
         * With a null item only the delete listener is set and the row's fields are left as they
         * were.
         */
        override fun bindItem(item: Contact?) {
            with(itemView){
                deleteAction.setOnClickListener { onContactDeleteRequest?.invoke(adapterPosition) }
                item?.let{
                    nameEdit.removeTextChangedListener(nameWatcher)
                    numberEdit.removeTextChangedListener(numberWatcher)
                    with(countryCodePicker){
                        registerCarrierNumberEditText(numberEdit)
                        setDialogKeyboardAutoPopup(false)
                        // The old country listener is cleared before the stored number is loaded.
                        // Otherwise loading the number could fire the previous contact's listener
                        // and report a change that the user never made.
                        setOnCountryChangeListener(null)
                        // A stored countryCode is put before the phone only when getCountryCode
                        // finds no code in the phone. For example, a countryCode of "+39" and a
                        // phone of "3331234567" give "+393331234567". A phone that already has a
                        // code is used as is.
                        item.countryCode?.run {
                            if (item.phone.getCountryCode() == null){
                                setFullNumber(this  + item.phone)
                            }else{
                                setFullNumber(item.phone)
                            }
                        }?: setFullNumber(item.phone)
                        setDialogEventsListener(object: CountryCodePicker.DialogEventsListener{
                            override fun onCcpDialogCancel(dialog: DialogInterface?) {
                                //Purposely left empty
                            }

                            override fun onCcpDialogDismiss(dialog: DialogInterface?) {
                                //Purposely left empty
                            }

                            override fun onCcpDialogOpen(dialog: Dialog?) {
                                dialog?.findViewById<EditText>(R.id.editText_search)?.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            }
                        })
                        setOnCountryChangeListener {
                            // updateEditAction recomputes validPrefix from isValidFullNumber right
                            // away, so this value of true is overwritten within the same call.
                            item.validPrefix = true
                            updateEditAction(adapterPosition, item, true)
                        }
                    }
                    // The text is set before the new watcher is added, so loading the stored name
                    // does not count as an edit. The focus check below also ignores changes made
                    // by code while the field is unfocused.
                    nameEdit.setText(item.name)
                    nameEdit.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            val newName = s.toString()
                            if (newName != item.name && nameEdit.hasFocus()){
                                item.name = newName
                                updateEditAction(adapterPosition, item, true)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            //Purposely left empty
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            //Purposely left empty
                        }
                    }.also { nameWatcher = it })
                    numberEdit.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            val newPhone = s.toString()
                            if (newPhone != item.phone && numberEdit.hasFocus()){
                                // The phone is stored in the picker's full form with a plus sign,
                                // not as the raw field text. The prefix and country are taken from
                                // the picker at the same moment.
                                item.phone = countryCodePicker.fullNumberWithPlus
                                item.prefix = countryCodePicker.selectedCountryCodeWithPlus
                                item.country = countryCodePicker.selectedCountryNameCode
                                updateEditAction(adapterPosition, item, true)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            //Purposely left empty
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            //Purposely left empty
                        }
                    }.also { numberWatcher = it })
                    // This first refresh sets the styling and the edit action for the loaded
                    // contact without reporting an edit.
                    updateEditAction(adapterPosition, item, false)
                }
            }
        }

        /**
         * Copies the picker's current prefix, country and validity into the contact, then sets up
         * the edit action, optionally reports the edit, and applies the valid or error styling.
         * The position is captured when this runs, so a click uses the position from the last bind
         * or edit.
         */
        fun updateEditAction(position: Int, contact: Contact, notifyEditing: Boolean){
            contact.prefix = countryCodePicker.selectedCountryCodeWithPlus
            contact.country = countryCodePicker.selectedCountryNameCode
            contact.validPrefix = countryCodePicker.isValidFullNumber
            with(editAction){
                setOnClickListener {
                    // With a valid prefix the tap asks the owner to edit the contact. Otherwise it
                    // opens the country picker so the user can fix the prefix, which then fires
                    // the country change listener.
                    if (contact.validPrefix){
                        onContactEditRequest?.invoke(position)
                    }else{
                        countryCodePicker.launchCountrySelectionDialog()
                    }
                }
            }
            // Bind passes false here, while watchers and country changes pass true, so the owner
            // hears only about user actions.
            if(notifyEditing){
                onContactEdited?.invoke(position, contact)
            }
            // The check icon, the picker background and the text and colour of the edit action all
            // follow validPrefix, as set just above from the picker.
            if (contact.validPrefix){
                validationCheck.setImageResource(R.drawable.check_green)
                countryCodePicker.setBackgroundResource(R.drawable.campo_scrittura)
                editAction.text = itemView.context.getString(R.string.add_contacts_action_edit)
                editAction.setTextColor(ContextCompat.getColor(editAction.context, R.color.text_contacts_cta))
            }else{
                validationCheck.setImageResource(R.drawable.ic_contact_error)
                countryCodePicker.setBackgroundResource(R.drawable.campo_scrittura_error)
                editAction.text = itemView.context.getString(R.string.add_contacts_action_add_prefix)
                editAction.setTextColor(ContextCompat.getColor(editAction.context, R.color.text_contacts_error))
            }
        }
    }

    companion object {

        /**
         * View types returned by getItemViewType and used to pick a holder in onCreateViewHolder.
         */
        private const val TYPE_EMPTY = 0
        private const val TYPE_CONTACT = 1

        /**
         * The id identifies a slot for DiffUtil, whatever contact it holds. A null contact marks
         * the slot as empty.
         */
        class ContactListWrapper(val id: String, val contact: Contact? = null)
    }
}
