// Stand-in for AppKillerManager (com.thelittlefireman:AppKillerManager, once on JCenter, not
// served here): the intent of the settings screen where the user lets the app run in the
// background. The stand-in knows no maker-specific screens and answers Android's battery
// optimisation settings, as a new task like the library's intents (the app starts it from its Application).
package com.thelittlefireman.appkillermanager

import android.content.Context
import android.content.Intent
import android.provider.Settings

object AppKillerManager {
    @JvmStatic
    fun getIntentFromAction(context: Context): Intent? =
        Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
