/*
 * Holds the child's name, birthdate and image Uri as observable LiveData. None are set here, so
 * each value is null until written.
 */
package it.b810group.safetyseat.deviceconnection.registerdevice

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import it.b810group.safetyseat.BaseViewModel
import java.util.Date

class RegisterDeviceViewModel(application: Application) : BaseViewModel(application) {

    val childName = MutableLiveData<String>()
    val childBirthdate = MutableLiveData<Date>()
    val imageUri = MutableLiveData<Uri>()

}
