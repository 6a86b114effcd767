/*
 * Shows how many SMS messages remain and sells SMS packs through Google Play Billing. onCreate
 * connects the billing client; once setup succeeds, the view model loads the pack details and
 * owned purchases are queried so they can be restored. Purchases arrive from three places: a pack
 * tap that finds an owned purchase, the billing flow result, and the restore query. All three
 * funnel into handlePurchases, which sends each purchase to webApi.validatePurchase, consumes it,
 * logs an event and refreshes the count. viewModel.loading is shared state: it gates pack taps and
 * switches the spinner against the list.
 */
package it.b810group.safetyseat.remainingmessages

import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.consumePurchase
import com.galdera.recarokids.webApi
import com.google.gson.JsonParser
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.adapters.ProductPackAdapter
import it.b810group.safetyseat.databinding.ActivityRemainingMessagesBinding
import it.b810group.safetyseat.databinding.IncludeToolbarBinding
import it.b810group.safetyseat.network.NetworkError
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.PostEvent
import it.b810group.safetyseat.network.PostPurchaseData
import it.b810group.safetyseat.network.ProductInfo
import it.b810group.safetyseat.toNetworkError
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Acts as its own billing listener, so flow results reach onPurchasesUpdated and the restore
 * query's results reach onQueryPurchasesResponse.
 */
class RemainingMessagesActivity : BaseActivity(), PurchasesUpdatedListener, PurchasesResponseListener {

    lateinit var activityRemainingMessagesBinding : ActivityRemainingMessagesBinding
    lateinit var includeToolbarBinding: IncludeToolbarBinding
    lateinit var viewModel : SmsPackViewModel
    lateinit var billingClient : BillingClient

    /**
     * Created with the activity; its list and click handler are only set in onCreate.
     */
    private val adapter = ProductPackAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityRemainingMessagesBinding = ActivityRemainingMessagesBinding.inflate(layoutInflater)
        setContentView(activityRemainingMessagesBinding.root)
        includeToolbarBinding = activityRemainingMessagesBinding.includeToolbar

        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(
            application
        )).get(
            SmsPackViewModel::class.java)


        // setListener(this) is what routes billing flow results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases().setListener(this).build()
        billingClient.startConnection(object: BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d("TEST_PURCHASES", billingResult.toString())
                // Loading SKU details and querying purchases both need a connected client, so they
                // run only when setup reports OK.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    viewModel.querySkuDetails(billingClient)
                    attemptPurchaseRestore()
                }

            }

        })

        // The back arrow is only shown when another activity sits beneath this one in the task.
        if(!isTaskRoot) {
            includeToolbarBinding.toolbar.setNavigationIcon(R.drawable.back_icon)
            includeToolbarBinding.toolbar.setNavigationOnClickListener { finish() }
        }

        activityRemainingMessagesBinding.productPacksRecycler.adapter = adapter

        smsViewModel.updateMessagesCount()
        // For example, a count of 0 gets the alarm text colour and the alarm header background,
        // while 1 or more gets the neutral ones.
        smsViewModel.smsCount.observe(this) {
            activityRemainingMessagesBinding.smsCount.text = it.toString()
            activityRemainingMessagesBinding.smsCount.setTextColor(
                if (it < 1) ContextCompat.getColor(
                    this,
                    R.color.card_color_alarm
                ) else ContextCompat.getColor(
                    this,
                    R.color.text_default,
                )
            )
            activityRemainingMessagesBinding.smsCountTop.setBackgroundResource(
                if (it < 1) R.drawable.card_top_bg_alarm else R.drawable.card_top_bg_neutral
            )
        }

        // While loading is true, the spinner is shown and the subtitle and pack list are hidden.
        viewModel.loading.observe(this) {
            activityRemainingMessagesBinding.loading.isVisible = it
            activityRemainingMessagesBinding.subtitle.isVisible = !it
            activityRemainingMessagesBinding.productPacksRecycler.isVisible = !it
        }

        viewModel.skuDetails.observe(this) {
            adapter.submitList(it)
        }

        adapter.onClickListener = { item ->
            if (viewModel.loading.value == false) {
                lifecycleScope.launch {
                    // This flag is cleared further down after the flow launches, or by
                    // handlePurchases when an owned purchase is found.
                    viewModel.loading.postValue(true)
                    // An already owned purchase of this pack is handled instead of starting a new billing flow
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchaseList ->
                        Log.d("Purchases found", purchaseList.toString())
                        // The first owned purchase containing the tapped SKU is handed to
                        // handlePurchases, and the return leaves the callback so no new billing
                        // flow is started.
                        purchaseList.forEach { purchase ->
                            if (purchase.skus.contains(
                                    item.sku
                                )
                            ) {
                                Log.d("Purchase found pending", purchaseList.toString())
                                handlePurchases(listOf(purchase), true)
                                return@queryPurchasesAsync
                            }
                        }
                        Log.d("Purchase to handle", purchaseList.toString())
                        // The outcome of this flow arrives later, in onPurchasesUpdated.
                        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(item).build()
                        billingClient.launchBillingFlow(
                            this@RemainingMessagesActivity,
                            flowParams
                        )
                        viewModel.loading.postValue(false)
                    }
                }
            }
        }
    }

    /**
     * The response code isn't checked; any non-null list is passed on, and handlePurchases itself
     * filters purchases by their state.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d("Purchase TEST", purchases.toString())
        if(purchases != null)
            handlePurchases(purchases)
    }

    private fun attemptPurchaseRestore() {
        lifecycleScope.launch {
            // Passing the activity as the listener sends the result to onQueryPurchasesResponse.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this@RemainingMessagesActivity)
        }

    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: MutableList<Purchase>) {
        // A failed query or an empty list is ignored.
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchaseList.isNotEmpty())
            handlePurchases(purchaseList, true)
    }

    /**
     * Works through the purchases one at a time in lifecycleScope and skips any that are not
     * PURCHASED or are already acknowledged. success is set if at least one purchase validated,
     * and error keeps only the last failure. For example, if the first of two purchases validates
     * and the second fails, the count is refreshed and an error dialog is shown as well.
     */
    private fun handlePurchases(purchases: List<Purchase>, fromPurchaseHistory: Boolean = false) {
        lifecycleScope.launch {
            viewModel.loading.postValue(true)
            var error: NetworkErrorData? = null
            var success = false
            purchases.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    try {
                        val json =
                            JsonParser().parse(purchase.originalJson).asJsonObject
                        val postPurchaseData =
                            PostPurchaseData(json, purchase.skus[0])
                        val response = webApi.validatePurchase(postPurchaseData)
                        if (response.isSuccessful) {
                            success = true
                            val params: ConsumeParams =
                                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                                    .build()
                            // Consuming the purchase lets the same pack be bought again.
                            billingClient.consumePurchase(
                                params
                            )
                            // The !! assumes the purchased SKU is among the loaded details; if it
                            // is not, the exception is handled by the catch below.
                            val purchasedSku = viewModel.skuDetails.value?.find {
                                purchase.skus.contains(
                                    it.sku
                                )
                            }
                            sendEvent(
                                PostEvent.EVENT_CODE_PRODUCT_PURCHASE, ProductInfo(
                                    purchasedSku!!.sku,
                                    purchasedSku.description ?: ""
                                )
                            )


                        } else {
                            error = NetworkErrorData.fromResponse(response)
                        }
                    }catch(e: Exception) {
                        e.printStackTrace()
                        // HTTP failures are converted through toNetworkError; any other exception
                        // is reported as a connection error.
                        error = if(e is HttpException) {
                            e.toNetworkError().error
                        } else NetworkError.fromConnectionError().error
                    }

                }

            }
            // Loading is cleared only after every purchase has been processed.
            viewModel.loading.postValue(false)
            if(success)
                smsViewModel.updateMessagesCount()
            error?.let {
                // A connection error code selects the network message; any other code selects the
                // generic remaining-SMS error.
                showErrorDialog(
                    getString(if(it.code == NetworkErrorData.ERROR_CODE_CONNECTION) R.string.error_network_message else R.string.remaining_sms_error),
                    getString(R.string.error_generic_title),
                    object : DialogAction(getString(R.string.dialog_default_cta)) {}
                )
            }
        }

    }
}
