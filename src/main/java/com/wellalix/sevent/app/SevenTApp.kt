package com.wellalix.sevent.app

import android.app.Application
import android.content.Context

/**
 * The app's Application. Callers build a throwaway SevenTApp() and ask it for the running one, so
 * the running instance is kept in the companion object.
 */
class SevenTApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getInstance(): SevenTApp? = instance

    fun getAppContext(): Context? = instance?.applicationContext

    companion object {
        private var instance: SevenTApp? = null
    }
}
