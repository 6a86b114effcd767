/*
 * Loads the purchasable message packs by taking the product list from the backend and asking the
 * billing client for the matching in-app SKU details. Results go to skuDetails and failures to
 * error, and the inherited loading flag brackets the whole request.
 */
package it.b810group.safetyseat.remainingmessages

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseViewModel
import it.b810group.safetyseat.network.NetworkError
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.toNetworkError
import kotlinx.coroutines.launch
import retrofit2.HttpException

class SmsPackViewModel(application: Application): BaseViewModel(application) {

    val skuDetails = MutableLiveData<List<SkuDetails>>()
    val error = MutableLiveData<NetworkErrorData>()

    fun querySkuDetails(billingClient: BillingClient){
        viewModelScope.launch {
            loading.postValue(true)

            try {
                // The backend list decides which SKUs are queried, so a product missing there
                // never reaches the UI even if it exists in the store.
                val storeProducts = webApi.getStoreProducts().products
                val skuIds = storeProducts.map { it.skuId }

                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuIds).setType(BillingClient.SkuType.INAPP).build()

                //skuDetailsList può essere null: in quel caso l'eccezione viene gestita nel catch
                val skuDetailsResult = billingClient.querySkuDetails(params)
                skuDetails.postValue(skuDetailsResult.skuDetailsList!!)
            }catch (e: Exception){
                e.printStackTrace()
                if(e is HttpException){
                    error.postValue(e.toNetworkError().error)
                }else{
                    // Any non-HTTP failure lands here and is reported as a connection error,
                    // including a null skuDetailsList hitting the !! above.
                    error.postValue(NetworkError.fromConnectionError().error)
                }
            }

            // The catch swallows every Exception, so this line runs after both success and
            // failure.
            loading.postValue(false)
        }
    }
}
