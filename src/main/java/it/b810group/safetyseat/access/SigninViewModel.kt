/*
 * Runs a sign-in request in the view model's coroutine scope and reports the outcome through
 * LiveData. The returned data goes to signinData and a failure goes to error. The inherited
 * loading flag turns away a new request while one is still running.
 */
package it.b810group.safetyseat.access

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.galdera.recarokids.webApi

import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.models.SigninData
import it.b810group.safetyseat.network.NetworkError
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.PostSigninData
import it.b810group.safetyseat.toNetworkError

import kotlinx.coroutines.launch

import retrofit2.HttpException

class SigninViewModel(application: Application) : BaseViewModel(application) {

    val signinData = MutableLiveData<SigninData>()
    val error = MutableLiveData<NetworkErrorData>()

    fun attemptSignin(postSigninData: PostSigninData) {
        // Ignores the call while a request is in flight. Loading is cleared only at the end of the
        // launched block, after success or failure.
        if (loading.value == true) return

        // Set at once on the main thread, so a second call in the same pass is turned away
        loading.value = true
        viewModelScope.launch {
            try {
                val data = webApi.signin(postSigninData)

                signinData.postValue(data)
                loading.postValue(false)

            } catch (ex: Exception) {
                ex.printStackTrace()
                // HTTP error responses are turned into a NetworkError from the response itself.
                // Any other exception, such as a failed connection, maps to the generic connection
                // error.
                val networkError = when (ex) {
                    is HttpException -> ex.toNetworkError()
                    else -> NetworkError.fromConnectionError()
                }

                error.postValue(networkError.error)
            }
            loading.postValue(false)
        }
    }

}
