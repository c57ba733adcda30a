package com.meldatro.apps.simplepaint.ui.main.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.meldatro.apps.simplepaint.R
import common.utils.CommonUtils

/** Hosts the navigation graph: the grid of drawings first, then the detail screen. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.xml.nav_graph)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, host)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
    }

    /** Shows the app's version and a way to its store page. */
    fun onClickSetting(view: View) {
        MaterialDialog(this).show {
            title(R.string.settings)
            message(text = getString(R.string.app_version, CommonUtils.getAppVersion(this@MainActivity)))
            positiveButton(R.string.open_store) { CommonUtils.openPlayStore(this@MainActivity) }
            negativeButton(android.R.string.cancel)
        }
    }
}
