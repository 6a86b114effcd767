/*
 * Room data access for the product_models table, which holds one row per device model. Lookups use
 * modelNumber. Writes replace any row that has the same primary key, so writing the same list
 * again leaves no duplicates. clearDeviceInfos empties the table before a full reload if callers
 * want one.
 */
package it.b810group.safetyseat.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import it.b810group.safetyseat.models.DeviceModelInfo

@Dao
interface DeviceInfoDao {

    @Query("SELECT * FROM product_models")
    fun getDeviceInfoLiveDatas(): LiveData<List<DeviceModelInfo>>

    @Query("SELECT * FROM product_models")
    suspend fun getDeviceInfos(): List<DeviceModelInfo>

    /**
     * Returns null when no stored model has this model number.
     */
    @Query("SELECT * FROM product_models WHERE modelNumber = :model")
    suspend fun getDeviceInfo(model: String): DeviceModelInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(info: DeviceModelInfo)

    /**
     * The list is written in one call, and each clashing key replaces its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(infos: List<DeviceModelInfo>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(info: DeviceModelInfo)

    @Query("DELETE FROM product_models")
    suspend fun clearDeviceInfos()
}
