/*
 * Exposes the user's car seats as LiveData read from the local database, then syncs that table
 * with the web API. Server results are inserted, and rows whose ids the server no longer returns
 * are deleted. Observers see the changes through the same LiveData. Failures post an HTTP status
 * or a connection error to errorCode. initViewModel must run before carSeats is read.
 */
package it.b810group.safetyseat.main

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.network.NetworkErrorData
import kotlinx.coroutines.launch
import retrofit2.HttpException

class CarSeatsViewModel(application: Application) : BaseViewModel(application) {

    lateinit var carSeats : LiveData<List<CarSeat>>
    var qrCode: String? = null
    val errorCode = MutableLiveData<Int?>()

    fun initViewModel(userId: String, context: Context){
        // Setup runs only once per ViewModel, so a later call with a different userId is ignored.
        if(!this::carSeats.isInitialized){
            val dao = SafetySeatDatabase.getDatabase(getApplication()).carSeatsDao()
            // This comes from the DAO query, so the insert and delete below reach observers
            // through it.
            carSeats = dao.getCarSeats(userId)

            loading.postValue(true)
            viewModelScope.launch{
                try{
                    webApi.getCarseats().let{
                        dao.insert(it)

                        // Remove locally stored seats the server no longer returns
                        val ids = it.map { it.id }
                        SafetySeatDatabase.getDatabase(context).carSeatsDao().deleteNotIn(ids)
                    }
                    loading.postValue(false)
                }catch (e: Exception){
                    e.printStackTrace()
                    // For example, a 404 response posts 404, while any other exception, such as a
                    // network IOException, posts ERROR_STATUS_CONNECTION.
                    if(e is HttpException){
                        errorCode.postValue(e.code())
                    }else{
                        errorCode.postValue(NetworkErrorData.ERROR_STATUS_CONNECTION)
                    }
                    // Loading is cleared on both the success and the failure path, so the
                    // indicator does not stay on.
                    loading.postValue(false)
                }
            }
        }
    }
}
