/*
 * Room data access for the carseats table. Reads for a user only return rows whose shared flag is
 * null or 0, so those seats count as the user's own. Inserts and updates replace any row that has
 * the same primary key. The LiveData query re-emits whenever the table changes, while the suspend
 * queries return a single snapshot.
 */
package it.b810group.safetyseat.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import it.b810group.safetyseat.models.CarSeat

@Dao
interface CarSeatsDao {

    /**
     * Keeps only the listed ids and deletes every other row. The query has no userId filter, so it
     * also removes rows that belong to other users.
     */
    @Query("DELETE FROM carseats WHERE carseatId NOT IN (:carSeatIds)")
    suspend fun deleteNotIn(carSeatIds: List<String>)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM carseats WHERE carseatId = :carseatId")
    suspend fun getCarSeat(carseatId: String): CarSeat?

    @Query("SELECT * FROM carseats WHERE macAddress = :macAddress AND userId = :userId")
    suspend fun getCarSeat(macAddress: String, userId: String): CarSeat?

    @Query("SELECT * FROM carseats WHERE userId = :userId AND (shared IS NULL OR shared = 0)")
    fun getCarSeats(userId: String): LiveData<List<CarSeat>>

    /**
     * Uses the same filter as getCarSeats, but returns a one-time list instead of an observable
     * one.
     */
    @Query("SELECT * FROM carseats WHERE userId = :userId AND (shared IS NULL OR shared = 0)")
    suspend fun getCarSeatsList(userId: String): List<CarSeat>

    /**
     * Counts exactly the rows that getCarSeatsList returns for the same user.
     */
    @Query("SELECT count(*) FROM carseats WHERE userId = :userId AND (shared IS NULL OR shared = 0)")
    suspend fun getMyCarSeatsCount(userId: String): Int

    /**
     * A row whose primary key already exists is replaced instead of causing a conflict error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(seat: CarSeat)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(seats: List<CarSeat>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(seat: CarSeat)

    @Query("DELETE FROM carseats")
    suspend fun clearCarSeats()
}
