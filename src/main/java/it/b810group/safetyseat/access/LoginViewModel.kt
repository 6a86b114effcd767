/*
 * Signs a user in and fetches the car-seat list through webApi, each call running in a coroutine
 * on viewModelScope and posting its result to LiveData for observers. The inherited loading flag
 * is raised before each request and lowered when it ends, on success or failure. Both calls report
 * failures through the same error field, so observers can't tell which request failed.
 */
package it.b810group.safetyseat.access

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.galdera.recarokids.webApi

import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.LoginData
import it.b810group.safetyseat.network.NetworkError
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.PostLoginData
import it.b810group.safetyseat.toNetworkError

import kotlinx.coroutines.launch

import retrofit2.HttpException

class LoginViewModel(application: Application) : BaseViewModel(application) {

    val loginData = MutableLiveData<LoginData>()
    val carSeats = MutableLiveData<List<CarSeat>>()
    val error = MutableLiveData<NetworkErrorData>()

    fun attemptLogin(email: String, password: String) {
        // Calls made while a request is running are dropped; reading and setting value directly
        // means this must run on the main thread.
        if (loading.value == true) {
            return
        }
        loading.value = true
        viewModelScope.launch {
            try {
                val loginResponse = webApi.login(PostLoginData(email, password))
                loginData.postValue(loginResponse)
                loading.postValue(false)
            } catch (e: Exception) {
                e.printStackTrace()
                // HTTP failures carry the server's error; any other exception, such as no response
                // at all, becomes a connection error.
                error.postValue(if (e is HttpException) e.toNetworkError().error else NetworkError.fromConnectionError().error)
            }
            // Lowers the flag on the failure path as well as on success.
            loading.postValue(false)
        }
    }

    fun loadCarSeats() {
        // Unlike attemptLogin there is no running-request check, so repeated calls start parallel
        // fetches.
        loading.postValue(true)
        viewModelScope.launch {
            try {
                val response = webApi.getCarseats()
                carSeats.postValue(response)
                loading.postValue(false)
            } catch (e: Exception) {
                e.printStackTrace()
                error.postValue(if (e is HttpException) e.toNetworkError().error else NetworkError.fromConnectionError().error)
            }
            loading.postValue(false)
        }
    }
}
