/*
 * Background work item that broadcasts ScanService's travel-notification action and reports
 * success at once; any receiver registered for that action does the real handling.
 */
package it.b810group.safetyseat.services

import android.content.Context
import android.content.Intent

import androidx.work.Worker
import androidx.work.WorkerParameters

class TravelNotificationWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {

        applicationContext.sendBroadcast(Intent(ScanService.ACTION_SEND_TRAVEL_NOTIFICATION))

        return Result.success()
    }
}
