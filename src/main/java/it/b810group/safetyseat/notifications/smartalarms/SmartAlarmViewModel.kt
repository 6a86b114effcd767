/*
 * Keeps the current user in LiveData, seeded from BaseApplication.currentUser, for the smart-alarm
 * screens. Both methods set loading, run a web call in viewModelScope, save the returned user
 * through saveUserData, publish it to currentUser and then clear loading. On any Exception the
 * stack trace is printed and loading is cleared.
 */
package it.b810group.safetyseat.notifications.smartalarms

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.models.PostPreferenceData
import it.b810group.safetyseat.models.PreferencesData
import it.b810group.safetyseat.models.UserData
import kotlinx.coroutines.launch

class SmartAlarmViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Seeded once at construction and later replaced only by the server's user from the two
     * methods below.
     */
    val currentUser = MutableLiveData<UserData>(BaseApplication.currentUser)

    fun updatePreferences() {
        loading.postValue(true)
        viewModelScope.launch {
            try {
                val data = webApi.getCurrentUser()
                // The user is saved app-wide before it is posted, so observers never see data that
                // was not stored.
                getApplication<BaseApplication>().saveUserData(
                    data
                )
                currentUser.postValue(data)
                loading.postValue(false)
            } catch (e: Exception) {
                e.printStackTrace()
                loading.postValue(false)
            }
        }
    }

    fun storePreferences(newPreferences: PreferencesData) {
        loading.postValue(true)
        viewModelScope.launch {
            try {
                // The server answers with the full updated user, which replaces the local copy
                // rather than merging newPreferences into it.
                val data = webApi.storeUserPreferences(PostPreferenceData(newPreferences))
                getApplication<BaseApplication>().saveUserData(data)
                currentUser.postValue(data)
                loading.postValue(false)
            } catch (e: Exception) {
                e.printStackTrace()
                // Re-post the unchanged user so observers restore the previous state
                currentUser.value?.let {
                    currentUser.postValue(it)
                }
                // Loading is cleared on both success and failure, so a failed request does not
                // leave the busy state showing.
                loading.postValue(false)
            }
        }
    }


}
