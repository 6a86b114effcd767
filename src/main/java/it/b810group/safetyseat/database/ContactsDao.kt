/*
 * Room data access for the contacts table. Both list queries sort by isOwner in descending order,
 * so owner rows come before the others. Inserts and updates replace any row that has the same
 * primary key, and clearContacts empties the table.
 */
package it.b810group.safetyseat.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import it.b810group.safetyseat.models.Contact

@Dao
interface ContactsDao {

    /**
     * The LiveData result re-emits in the same order each time the contacts table changes.
     */
    @Query("SELECT * FROM contacts ORDER BY isOwner DESC")
    fun getContactsLiveData(): LiveData<List<Contact>>

    @Query("SELECT * FROM contacts ORDER BY isOwner DESC")
    suspend fun getContacts(): List<Contact>

    /**
     * Counts every row, with no filter.
     */
    @Query("SELECT count(*) FROM contacts")
    suspend fun getContactsCount(): Int

    /**
     * A contact whose primary key already exists overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(contact: Contact)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(contacts: List<Contact>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(contact: Contact)

    @Query("DELETE FROM contacts")
    suspend fun clearContacts()
}
