package com.meldatro.apps.simplepaint

import com.meldatro.apps.simplepaint.ui.main.main.MainFragment
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : ScreenTest() {
    @Test
    fun startsOnTheGridOfDrawings() {
        val screen = launch().screen()
        assertTrue(screen is MainFragment)
        assertTrue(screen!!.requireView().isShown)
    }
}
