/*
 * Builds the list of manual entries for the current user's car seats and publishes it through
 * LiveData, raising the inherited loading flag while the work runs. Each seat's description comes
 * from the local device-info table, or from the web API when that table has no row, and the
 * fetched rows are then cached.
 */
package it.b810group.safetyseat.manuals

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.network.WebApi
import kotlinx.coroutines.launch

class ManualsViewModel(application: Application) : BaseViewModel(application) {

    // Data
    val manuals: MutableLiveData<List<ManualsActivity.ManualItem >> by lazy {
        // The first read of manuals starts a refresh, and the list is filled only when the
        // coroutine posts its result, so observers first see an empty list.
        updateManuals()
        MutableLiveData( mutableListOf())
    }


    fun updateManuals() {
        loading.postValue(true)

        val db = SafetySeatDatabase.getDatabase(getApplication())

        viewModelScope.launch {
            val newlist = mutableListOf<ManualsActivity.ManualItem>()
            val seats = db.carSeatsDao()
            val currentId = BaseApplication.currentUserID ?: ""
            val seatsDevice = seats.getCarSeatsList(currentId)
            for(device in seatsDevice){
                val dao = db.deviceInfoDao()
                // Rows are looked up by model, so seats that share a model reuse one cached entry.
                var info = dao.getDeviceInfo(device.model)
                if(info == null){
                    // Not cached locally: fetch from the server and store the result
                    try {
                        val devices = webApi.getDeviceInfoByName(WebApi.getNameFilter(device.model))
                        // Only the first match is used for this seat, but all returned rows are
                        // inserted, and a failed insert still keeps the fetched info.
                        info = devices.firstOrNull()
                        try {
                            dao.insert(devices)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
                // When no info is found, including after a network error, the seat's model name is
                // shown instead.
                newlist.add(ManualsActivity.ManualItem(device.id, info?.description ?: device.model,
                    device.deviceType, device.manualUrl))
            }
            loading.postValue(false)
            manuals.postValue(newlist)
        }
    }
}
