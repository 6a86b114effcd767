/*
 * Base view model that gives subclasses a shared loading flag, initially false.
 */
package it.b810group.safetyseat

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val loading = MutableLiveData<Boolean>(false)
}
