/*
 * Geocodes a free-text address to a LatLng with the platform Geocoder, using the first of up to
 * five matches.
 */
package com.vallenor.library.util.maps

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.JvmStatic

object Maps {
    @JvmStatic
    fun getLocationFromAddress(context: Context?, strAddress: String?): LatLng? {
        val coder = Geocoder(context!!)
        var latLng: LatLng? = null
        try {
            // No matches, or any exception in this block, yields null; a null strAddress is one
            // such case. A null context instead throws on the line above.
            val address: List<Address>? = coder.getFromLocationName(strAddress!!, 5)
            if (address == null || address.isEmpty()) {
                return null
            }
            val location: Address = address[0]
            latLng = LatLng(location.getLatitude(), location.getLongitude())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return latLng
    }
}
