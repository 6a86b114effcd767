/*
 * Holds the data shown for one car seat. initCarSeat stores the seat once, then fetches device
 * model info by name from the web API, caches the returned list in the local database and
 * publishes the first match, or a placeholder built from the seat's model when nothing matches.
 * Errors are published on errorCode as an HTTP status or as the connection-error constant.
 */
package it.b810group.safetyseat.seatdetail

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.DeviceModelInfo
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.WebApi
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.util.Date

class SeatDetailViewModel(application: Application): BaseViewModel(application) {

    val deviceInfo = MutableLiveData<DeviceModelInfo>()
    val errorCode = MutableLiveData<Int>()
    val childName = MutableLiveData<String>()
    val childBirthdate = MutableLiveData<Date>()
    val imageUri = MutableLiveData<Uri>()

    //Viene inizializzato una sola volta da initCarSeat
    lateinit var carSeat: MutableLiveData<CarSeat>

    fun initCarSeat(item: CarSeat){
        // Repeated calls keep the first seat and skip the network fetch, so a later call with a
        // different item is ignored.
        if(::carSeat.isInitialized)
            return

        carSeat = MutableLiveData(item)

        loading.postValue(true)

        viewModelScope.launch {
            try {
                val deviceInfoRemote = webApi.getDeviceInfoByName(WebApi.getNameFilter(item.model))
                // With no remote match, a placeholder uses the seat's model for both name fields,
                // so deviceInfo is still posted.
                val def = if(deviceInfoRemote.isEmpty())
                    DeviceModelInfo(item.model, item.model, "img", null, "", "", "")
                else
                    deviceInfoRemote.first()
                // The whole remote list is stored, so in the placeholder case nothing is inserted
                // and the placeholder never reaches the database.
                SafetySeatDatabase.getDatabase(getApplication()).deviceInfoDao().insert(deviceInfoRemote)

                deviceInfo.postValue(def)

                loading.postValue(false)
            }catch (e: Exception){
                e.printStackTrace()
                if(e is HttpException){
                    // An HTTP failure posts its raw status, for example 404, so observers can tell
                    // it apart from the connection constant.
                    errorCode.postValue(e.code())
                }else{
                    errorCode.postValue(NetworkErrorData.ERROR_STATUS_CONNECTION)
                }
            }
        }
    }
}
