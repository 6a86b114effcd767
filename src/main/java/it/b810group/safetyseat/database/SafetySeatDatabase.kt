/*
 * Builds and shares one Room database that holds the car seat, contact and device model tables.
 * Each table is reached through its own DAO. getDatabase creates the database lazily on first use
 * and returns the same instance after that.
 */
package it.b810group.safetyseat.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.Contact
import it.b810group.safetyseat.models.DeviceModelInfo

@Database(
    entities = [CarSeat::class, Contact::class, DeviceModelInfo::class],
    version = 5
)
abstract class SafetySeatDatabase : RoomDatabase() {

    abstract fun carSeatsDao(): CarSeatsDao
    abstract fun contactsDao(): ContactsDao
    abstract fun deviceInfoDao(): DeviceInfoDao

    companion object {
        /**
         * Volatile makes a reference written under the lock visible to threads that read it
         * outside the lock.
         */
        @Volatile
        private var INSTANCE: SafetySeatDatabase? = null

        /**
         * The first check skips the lock once the instance exists, so later calls cost only a
         * field read.
         */
        fun getDatabase(context: Context): SafetySeatDatabase {
            return INSTANCE ?: synchronized(this) {
                // Re-check under the lock so only one instance is ever built
                INSTANCE ?: run {
                    // The application context is used so that the singleton never holds on to the
                    // activity that first asked for it.
                    val instance = Room.databaseBuilder(
                        context.applicationContext,
                        SafetySeatDatabase::class.java,
                        "safety_seat_database"
                    ).build()
                    // The reference is published only after build() returns, so other threads
                    // never see a half-built database.
                    INSTANCE = instance
                    instance
                }
            }
        }
    }

}
