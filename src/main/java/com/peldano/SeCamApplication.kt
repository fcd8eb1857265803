/*
 * Application class whose Hilt annotation sets up app-wide dependency injection.
 */
package com.peldano

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class SeCamApplication : Hilt_SeCamApplication()
