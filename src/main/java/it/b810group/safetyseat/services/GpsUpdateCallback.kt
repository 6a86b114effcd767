/*
 * Location callback that only writes each received location result to the debug log; it stores and
 * forwards nothing.
 */
package it.b810group.safetyseat.services

import android.util.Log

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class GpsUpdateCallback : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        Log.d("GPS_UPDATE", "GPS Update received " + locationResult)
    }
}
