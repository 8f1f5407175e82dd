/*
 * Wraps the support map fragment so the map it loads asynchronously is passed to a listener. The
 * listener is the parent fragment when that fragment implements the interface, and otherwise the
 * host activity. Attaching resolves the listener, and creating the view starts the async map
 * request. onMapReady then forwards the map. newInstance can also place map options in the
 * fragment arguments.
 */
package com.vallenor.library.util.maps

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

class GMapV2Fragment : SupportMapFragment(), OnMapReadyCallback {

    interface OnGoogleMapFragmentListener {
        fun onMapReady(googleMap: GoogleMap?)
    }

    private var mCallback: OnGoogleMapFragmentListener? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // A failed cast is swallowed so the activity can be tried next. With no parent
            // fragment, casting null to the nullable type just yields null.
            mCallback = parentFragment as OnGoogleMapFragmentListener?
        } catch (e: ClassCastException) {
        }
        if (mCallback == null) {
            try {
                mCallback = activity as OnGoogleMapFragmentListener?
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    activity!!.javaClass
                        .getName() + " must implement OnGoogleMapFragmentListener (or parent Fragment)"
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v =
            super.onCreateView(inflater, container, savedInstanceState)
        // This registers the fragment itself as the callback, and the map later reaches the
        // listener through onMapReady below.
        getMapAsync(this)
        return v!!
    }

    override fun onMapReady(googleMap: GoogleMap) {
        if (mCallback != null) {
            mCallback?.onMapReady(googleMap)
        }
    }

    companion object {
        private const val SUPPORT_MAP_BUNDLE_KEY = "MapOptions"

        @JvmOverloads
        fun newInstance(googleMapOptions: GoogleMapOptions? = null): GMapV2Fragment {
            val fragment =
                GMapV2Fragment()
            // Without options, no arguments bundle is set at all.
            if (googleMapOptions != null) {
                val bundle = Bundle()
                bundle.putParcelable(SUPPORT_MAP_BUNDLE_KEY, googleMapOptions)
                fragment.arguments = bundle
            }
            return fragment
        }
    }
}
