/*
 * Sends the old and new password to the web API and publishes the outcome through LiveData for the
 * activity. The loading flag inherited from BaseViewModel guards against overlapping requests.
 * completed turns true on a successful response. error receives a NetworkErrorData built from the
 * failed response or the thrown exception.
 */
package it.b810group.safetyseat.changepassword

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.network.NetworkError
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.PostPasswordChangeData
import it.b810group.safetyseat.toNetworkError
import kotlinx.coroutines.launch
import retrofit2.HttpException

class ChangePasswordViewModel(application: Application) : BaseViewModel(application) {

    val error = MutableLiveData<NetworkErrorData>()

    /**
     * Starts false and is only set true after a successful response.
     */
    val completed = MutableLiveData(false)


    fun attemptChangePassword(oldPassword: String, newPassword: String) {
        if (loading.value == true) {
            return
        }
        // Set at once on the main thread, so a second call in the same pass is turned away
        loading.value = true

        // Runs in viewModelScope, so the request is cancelled when the view model is cleared.
        viewModelScope.launch {

            try {
                val response = webApi.changePassword(
                    PostPasswordChangeData(
                        oldPassword,
                        newPassword
                    )
                )
                // A non-2xx reply arrives here as a response rather than an exception and is
                // converted with NetworkErrorData.fromResponse.
                if (response.isSuccessful) {
                    completed.postValue(true)
                } else {
                    error.postValue(NetworkErrorData.fromResponse(response))
                }
                loading.postValue(false)
            } catch (ex: Exception) {
                ex.printStackTrace()
                // An HttpException is mapped from its HTTP error; any other exception, such as an
                // I/O failure, is reported as a connection error.
                if (ex is HttpException) {
                    error.postValue(ex.toNetworkError().error)
                } else {
                    error.postValue(NetworkError.fromConnectionError().error)
                }
            }
            // Placed after try/catch so loading ends false on the success path and the failure
            // path alike.
            loading.postValue(false)
        }
    }

}
