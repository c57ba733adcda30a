package com.meldatro.apps.simplepaint

import android.app.Application
import container.Container
import globalcontext.GlobalContextHolder

class SimplePaintApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        GlobalContextHolder.context = GlobalContextHolder.Context(GlobalContextHolder.Registry(Container()))
    }
}
