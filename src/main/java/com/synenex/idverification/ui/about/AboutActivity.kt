/*
 * Shows the about screen laid out behind a transparent status bar, with a back image that closes
 * it; other screens open it through the companion start method.
 */
package com.synenex.idverification.ui.about

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.synenex.idverification.R
import com.synenex.idverification.base.BaseActivity

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        //设置全屏显示
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // Together with the layout flags above, this lets the content draw under the status bar
        // and show through it.
        window.statusBarColor = Color.TRANSPARENT
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, AboutActivity::class.java)
            context.startActivity(intent)
        }
    }

}
