/*
 * Looks up a factory product by QR code and then its catalogue model info, exposing both plus an
 * error code as LiveData for the fragment. The lookup runs in viewModelScope and posts its
 * results. The product is posted first, so the serial can appear before the model info. The
 * loading flag it sets is switched off only after the model info has been posted.
 */
package it.b810group.safetyseat.deviceconnection.deviceinformation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.DeviceModelInfo
import it.b810group.safetyseat.models.FactoryProduct
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.WebApi
import kotlinx.coroutines.launch
import retrofit2.HttpException

class DeviceInformationViewModel(application: Application) : BaseViewModel(application) {

    /**
     * This stays non-null while a lookup is running or after one succeeded, which blocks repeats.
     * The catch block resets it to null so that a later call can retry.
     */
    var qrCode: String? = null
    val factoryProduct = MutableLiveData<FactoryProduct>()
    val deviceInfo = MutableLiveData<DeviceModelInfo>()
    val errorCode = MutableLiveData<Int>()

    fun findProduct(qrCode: String) {
        // A lookup is already running or done for this screen
        if (this.qrCode != null) return
        this.qrCode = qrCode

        loading.postValue(true)
        viewModelScope.launch {
            try {
                val product = webApi.getFindFactoryProductByQR(qrCode)
                factoryProduct.postValue(product)

                // The product model is passed through WebApi.getNameFilter before the name search,
                // and only the first match is used.
                val searchName = WebApi.getNameFilter(product.model)
                val modelInfo = webApi.getDeviceInfoByName(searchName)
                // Without a catalogue entry, show the product model as a placeholder
                val info = if (modelInfo.isEmpty()) {
                    // With an empty result, the model name fills both text fields, so the screen
                    // still shows something.
                    DeviceModelInfo(product.model, product.model, "img", null, "", "", "")
                } else {
                    modelInfo.first()
                }
                val dao = SafetySeatDatabase.getDatabase(getApplication()).deviceInfoDao()
                dao.insert(modelInfo)
                deviceInfo.postValue(info)

                loading.postValue(false)
            } catch (e: Exception) {
                this@DeviceInformationViewModel.qrCode = null
                e.printStackTrace()
                if (e is HttpException) {
                    errorCode.postValue(e.code())
                } else {
                    errorCode.postValue(NetworkErrorData.ERROR_STATUS_CONNECTION)
                }
            }

        }
    }
}
