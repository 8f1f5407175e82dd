package com.vallenor.library.notifications

/**
 * The app's apps-devices repository (LibApplication.createAppsDevicesRepository): this install is
 * known to the server by the hash of its device id and the app by its package name.
 */
object AppsDeviceRepository : BaseAppsDevicesRepository() {

    override fun getDeviceToken(): String? {
        return libApplication.deviceIdHash
    }

    override fun getApplicationUid(): String? {
        return libApplication.packageName
    }
}
