package it.b810group.safetyseat.eventhistory

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.Event
import kotlinx.coroutines.launch

class EventsViewModel(application: Application) : BaseViewModel(application) {
    var inited = false
    val events = MutableLiveData<List<Event>>()

    fun initEvents() {
        // Guards against reloading when the activity is recreated; the flag is set before the
        // request and cleared on a failure, so a failed load is tried again.
        if (inited) return
        inited = true

        loading.postValue(true)
        viewModelScope.launch {
            try {
                val events = webApi.getEvents()
                val dao = SafetySeatDatabase.getDatabase(getApplication()).carSeatsDao()
                events.forEach {
                    // Events whose car seat isn't in the local database get a null child name.
                    it.childName = dao.getCarSeat(it.carseatId)?.babyName
                }
                this@EventsViewModel.events.postValue(events)
            } catch (ignored: Exception) {
                // Errors are swallowed; the loading indicator is cleared below
                inited = false
            }
            // Runs on success and failure alike, so the spinner always clears.
            loading.postValue(false)
        }
    }
}
