/*
 * Full-screen, non-cancelable dialog offering agree and disagree, whose text embeds three
 * clickable links to the agreement addresses held by SDKInfo. A link tap opens the address in an
 * outside viewer; a button tap dismisses the dialog and then passes the choice to mBlock. onStart
 * stretches the window and sizes the inner panel from the screen size.
 */
package com.elnovex.sdk.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.elnovex.sdk.config.SDKInfo
import com.elnovex.sdk.databinding.DialogPrivacyBinding
import kotlin.math.max
import kotlin.math.min

/**
 * Privacy dialog with links to the agreements of the config. mBlock gets true on agree and false
 * on disagree, after the dialog is dismissed.
 */
class PrivacyDialog(activity: Activity, private val mBlock: (Boolean) -> Unit) : Dialog(activity) {
    private lateinit var binding: DialogPrivacyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = DialogPrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initContent()
        // dismiss runs before mBlock, so the callback can show another dialog or finish the
        // activity without this one still on screen.
        binding.btnAgree.setOnClickListener {
            dismiss()
            mBlock(true)
        }
        binding.btnDisagree.setOnClickListener {
            dismiss()
            mBlock(false)
        }
        // Back presses and outside touches cannot close the dialog, so the only exits are the two
        // buttons.
        setCancelable(false)
    }

    private fun initContent() {
        binding.tvContent.apply {
            // Plain text and three link labels are appended in order, each label a SpannableString
            // carrying its own ClickableSpan.
            text = "\u6b22\u8fce\u4f7f\u7528\u672c\u6e38\u620f\uff01\u8bf7\u60a8\u8ba4\u771f\u9605\u8bfb"
            append(link("\u300a\u7528\u6237\u534f\u8bae\u300b", SDKInfo.userUrl))
            append("\u3001")
            append(link("\u300a\u9690\u79c1\u653f\u7b56\u300b", SDKInfo.privacyUrl))
            append("\u548c")
            append(link("\u300a\u514d\u8d23\u6761\u6b3e\u300b", SDKInfo.disclaimerUrl))
            append("\uff0c\u5982\u60a8\u540c\u610f\uff0c\u8bf7\u70b9\u51fb\u201c\u540c\u610f\u201d\u5f00\u59cb\u4f7f\u7528\u6211\u4eec\u7684\u670d\u52a1\u3002")
            // Without LinkMovementMethod the TextView ignores taps on ClickableSpan, and the links
            // would not open.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun link(label: String, url: String): SpannableString {
        return SpannableString(label).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // context is the dialog's context, built on the activity, so ACTION_VIEW
                    // starts without a new-task flag.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Only the link colour is overridden; super keeps the default underline.
                    ds.color = 0xFF60BEFE.toInt()
                }
            }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onStart() {
        super.onStart()
        // The window first fills the screen so the panel can be sized within it.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Sized like PermissionDialog: 65% of the longer side by 80% of the shorter one.
        val displayMetrics = context.resources.displayMetrics
        val params = binding.dialogMainPanel.layoutParams
        // On a 1920 by 1080 screen the panel is 1248 wide and 864 tall, in either orientation.
        params.width = (max(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.65).toInt()
        params.height = (min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.8).toInt()
        binding.dialogMainPanel.layoutParams = params
    }
}
