/*
 * Sends a password recovery request for one email and reports the outcome through LiveData.
 * completed becomes true on success or on a not-found response, error carries failure details, and
 * the inherited loading flag rejects new calls while a request runs.
 */
package it.b810group.safetyseat.access

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.galdera.recarokids.webApi

import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.network.ERROR_NOT_FOUND
import it.b810group.safetyseat.network.NetworkError
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.PostRecoverPasswordData
import it.b810group.safetyseat.toNetworkError

import kotlinx.coroutines.launch

import retrofit2.HttpException

class PasswordRecoverViewModel(application: Application): BaseViewModel(application) {
    val completed = MutableLiveData(false)
    val error = MutableLiveData<NetworkErrorData>()

    fun attemptRecoverPassword(email: String) {
        // loading is set synchronously before the coroutine starts, so a second call made
        // meanwhile returns here.
        if (loading.value == true) return
        loading.value = true
        viewModelScope.launch {
            try {
                // An unsuccessful response is thrown as HttpException so it shares the catch path
                // with other failures.
                webApi.recoverPassword(PostRecoverPasswordData(email = email)).let { if (!it.isSuccessful) throw HttpException(it) }
                completed.postValue(true)
                loading.postValue(false)
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is HttpException) {
                    // A response without error data keeps its HTTP status
                    val errorData = e.toNetworkError().error ?: NetworkErrorData(statusCode = e.code())
                    // A 404 response is reported as completed as well
                    if (errorData.statusCode == ERROR_NOT_FOUND) {
                        completed.postValue(true)
                    } else {
                        error.postValue(errorData)
                    }
                } else {
                    // Any exception that is not HttpException is reported as a connection error.
                    error.postValue(NetworkError.fromConnectionError().error)
                }

            }
            // Clears loading after either path, so later calls are accepted again.
            loading.postValue(false)
        }
    }
}
