/*
 * Initializes the shared API client when the application process starts.
 */
package com.eltarix.app

import android.app.Application
import com.eltarix.app.data.net.ApiClient

class EltarixApp : Application() {
    override fun onCreate() {
        super.onCreate()
        ApiClient.init(this)
    }
}
