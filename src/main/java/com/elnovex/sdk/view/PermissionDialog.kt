/*
 * Shows a non-cancelable, full-window permission notice whose agree button dismisses it and then
 * runs the caller's block, while the disagree button ends the process. onCreate inflates the
 * layout and wires both buttons before onStart runs. onStart then picks which location and audio
 * text rows are visible from SDKInfo.channel and sizes the inner panel from the screen's display
 * metrics.
 */
package com.elnovex.sdk.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.elnovex.sdk.config.SDKInfo
import com.elnovex.sdk.databinding.DialogPermissionBinding
import com.elnovex.sdk.utils.LogUtils
import kotlin.math.max
import kotlin.math.min
import kotlin.system.exitProcess

/**
 * mBlock runs only from the agree button, after dismiss, so the caller can show further UI without
 * this dialog still in front.
 */
class PermissionDialog(activity: Activity, private val mBlock: () -> Unit) : Dialog(activity) {
    private lateinit var binding: DialogPermissionBinding
    private val tag = "PermissionDialog"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = DialogPermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        // With cancel disabled, back presses and outside taps can't close the dialog, so the two
        // buttons are the only way out.
        setCancelable(false)
    }

    fun initViews() {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $tag", "initViews")
        }

        setClickButton()

    }


    override fun onStart() {
        super.onStart()
        // onStart runs each time the dialog starts, so the row visibility and the panel size are
        // recalculated on every show.
        window?.let { window ->

            if (SDKInfo.channel == "origin") {
                binding.tvLocation1.visibility = View.VISIBLE
                binding.tvLocation2.visibility = View.VISIBLE
                binding.tvRecordAudio1.visibility = View.VISIBLE
                binding.tvRecordAudio2.visibility = View.VISIBLE
            }else {
                binding.tvLocation1.visibility = View.GONE
                binding.tvLocation2.visibility = View.GONE
                binding.tvRecordAudio1.visibility = View.GONE
                binding.tvRecordAudio2.visibility = View.GONE
            }


            // The window fills the screen, so the transparent background surrounds the panel that
            // is sized below.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            val displayMetrics = context.resources.displayMetrics
            // Taking the larger and smaller sides makes the sizing assume landscape whatever the
            // current orientation; for example, a 1080x2400 report gives width 2400 and height
            // 1080, so the panel becomes 1560 by 864 pixels.
            val screenWidth = max(displayMetrics.widthPixels, displayMetrics.heightPixels)
            val screenHeight = min(displayMetrics.widthPixels, displayMetrics.heightPixels)

            val panelLayoutParams = binding.dialogMainPanel.layoutParams
            panelLayoutParams.width = (screenWidth * 0.65).toInt()
            panelLayoutParams.height = (screenHeight * 0.8).toInt()
            binding.dialogMainPanel.layoutParams = panelLayoutParams
            if (LogUtils.shouldLog()) {
                Log.d(
                    "ZxSDK=> $tag",
                    "Final Dialog Size: ${panelLayoutParams.width} x ${panelLayoutParams.height}"
                )
            }
        }
    }

    private fun setClickButton() {
        binding.btnAgree.setOnClickListener {
            dismiss()
            mBlock()
        }
        binding.btnDisagree.setOnClickListener {
            // Exits with status 0 without calling mBlock, so none of the caller's flow continues.
            exitProcess(0)
        }
    }
}
