/*
 * Exposes the remaining SMS count as LiveData, first taken from BaseApplication.remainingMessages
 * and refreshed from the web API only for a logged-in user.
 */
package it.b810group.safetyseat

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi

import kotlinx.coroutines.launch

class SmsViewModel(application: Application) : BaseViewModel(application) {
    val smsCount: MutableLiveData<Int> =
        MutableLiveData(BaseApplication.remainingMessages)

    fun updateMessagesCount() {
        getApplication<BaseApplication>().let { application ->
            if (application.isLogged()) {
                // Runs in viewModelScope, so it is cancelled with the ViewModel. postValue is used
                // because the update comes from a coroutine, and on any exception the stored and
                // shown counts stay unchanged.
                viewModelScope.launch {
                    try {
                        webApi.getRemainingSms().smsQuantity.let {
                            application.storeRemainingMessages(it)
                            smsCount.postValue(it)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
