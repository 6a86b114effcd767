/*
 * Keeps an editable list of contacts in LiveData, filled first from the local database and then
 * replaced by the server copy when that fetch succeeds. The screen edits the list in place, with
 * editPosition choosing between replacing an item and appending one. saveContacts deletes every
 * contact on the server, posts each one back, then reloads the server list into the database and
 * the LiveData. The base class's loading flag covers both the first load and a save, and
 * contactSaved or saveFailed report how a save ended.
 */
package it.b810group.safetyseat.editcontacts

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.getISOCountry
import it.b810group.safetyseat.toNormalizedNumber
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.Contact
import it.b810group.safetyseat.network.PostContactData
import kotlinx.coroutines.launch

class ContactsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Index that the next addContact overwrites; null means append, and every addContact resets it
     * to null.
     */
    var editPosition : Int? = null

    /**
     * The first read starts the load, and this empty list is shown until the coroutine posts the
     * stored contacts.
     */
    val contacts: MutableLiveData<ArrayList<Contact>> by lazy {
        initContacts()
        MutableLiveData(ArrayList())
    }
    val contactSaved = MutableLiveData(false)
    val saveFailed = MutableLiveData(false)

    var firstLoad: Boolean = false

    fun addContact(contact: Contact, notify: Boolean = true) {
        contacts.value?.let {
            if (editPosition == null){
                it.add(contact)
            }else{
                // An index at or past the end appends instead, so editPosition 5 on a 3-item list
                // adds a fourth item.
                if (editPosition!! < it.size) {
                    it[editPosition!!] = contact
                }else{
                    it.add(contact)
                }
            }
            editPosition = null
            // The same list instance is posted again so observers run on the in-place change.
            contacts.postValue(it)
        }
    }

    fun removeContact(position: Int) {
        contacts.value?.let { c ->
            c.removeAt(position)
        }
        contacts.postValue(contacts.value)
    }

    /**
     * Unlike the other edits this posts nothing, so observers see the change only when a later
     * call posts the list.
     */
    fun setContact(position: Int, contact: Contact?) {
        contacts.value?.let {
            if (contact != null) {
                if (position < it.size) {
                    it[position] = contact
                } else {
                    it.add(contact)
                }
            } else {
                it.removeAt(position)
            }
        }
    }

    private fun initContacts() {
        loading.postValue(true)
        viewModelScope.launch {
            val dao = SafetySeatDatabase.getDatabase(getApplication()).contactsDao()
            val localContacts = dao.getContacts()
            // Nothing in this class sets firstLoad back to false.
            firstLoad = true
            contacts.postValue(ArrayList(localContacts))
            try {
                val remoteContacts = webApi.getContacts()
                // The stored contacts are replaced only once the server fetch has succeeded.
                dao.clearContacts()
                dao.insert(remoteContacts)
                contacts.postValue(ArrayList(remoteContacts))
            } catch (e: Exception) {
                // on a failed remote sync the locally stored contacts stay shown
            }
            loading.postValue(false)
        }
    }

    fun saveContacts() {
        // The flag is set at once on the main thread, so a second quick call is turned away
        if (loading.value == true) return
        loading.value = true
        viewModelScope.launch {
            try {
                webApi.deleteAllContacts()
                contacts.value?.forEach { contact ->
                    val phone = contact.phone.toNormalizedNumber()
                    // Contacts whose phone does not normalize are skipped and are not sent.
                    phone?.run {

                        // A prefix such as "+39" becomes 39, and one that does not parse as a
                        // number gives 0.
                        val prefix = kotlin.runCatching {
                            contact.prefix?.replace("+", "")?.toInt()
                        }.onFailure {
                            it.printStackTrace()
                        }.getOrDefault(0)
                        val isoCountry = prefix?.let {
                            prefix.getISOCountry()
                        }
                        val data = PostContactData(
                            contact.name,
                            contact.prefix!!,
                            phone,
                            isoCountry ?: ""
                        )
                        webApi.addContact(data)
                    }
                }
                // The list is reloaded from the server so the database and the screen hold what
                // the server actually stored.
                val dao = SafetySeatDatabase.getDatabase(getApplication()).contactsDao()
                val remoteContacts = webApi.getContacts()
                dao.clearContacts()
                dao.insert(remoteContacts)
                contacts.postValue(ArrayList(remoteContacts))
                contactSaved.postValue(true)
            } catch (e: Exception) {
                e.printStackTrace()
                // The server may hold none or only some of the contacts now: the user is told, and
                // saving again sends them all.
                saveFailed.postValue(true)
            }
            loading.postValue(false)
        }
    }

}
