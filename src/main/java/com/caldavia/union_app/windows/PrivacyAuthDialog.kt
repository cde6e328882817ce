/*
 * A modal dialog that shows caller-supplied styled text with clickable links and two buttons,
 * leaving the confirm and cancel actions to subclasses. onCreate inflates the layout, sizes the
 * window to the screen width minus 50 dp, and routes both buttons to onClick. onClick closes the
 * dialog before it dispatches. Callers set the text through the show overload, which calls
 * super.show() first so the views exist before the content TextView is looked up.
 */
package com.caldavia.union_app.windows

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.widget.TextView
import com.caldavia.union_app.R
import java.lang.ref.SoftReference

abstract class PrivacyAuthDialog(context: Context) : Dialog(context), View.OnClickListener{

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }


    abstract fun clickCancel()

    abstract fun clickConfirm()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_auth)
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        val window = this.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        //设置弹出框的宽度
        val params = window?.attributes
        // With numerator and denominator null, this takes the plain subtraction branch: a 1080 px
        // screen at density 3 loses 150 px, giving 930.
        params?.width = getWidthForScreen(SoftReference(context), SoftReference(50f), null, null)
        findViewById<TextView>(R.id.tv_agreen).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreen_no).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // The dialog is already closed when clickConfirm or clickCancel runs.
        this.dismiss()
        when(view?.id){
            R.id.tv_agreen -> clickConfirm()
            R.id.tv_agreen_no -> clickCancel()
        }
    }

    fun show(spannableStringBuilder: SpannableStringBuilder){
        super.show()
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the tap highlight on links.
        findViewById<TextView>(R.id.tv_content).highlightColor = context.resources.getColor(android.R.color.transparent)
        findViewById<TextView>(R.id.tv_content).text = spannableStringBuilder
    }

    open fun getWidthForScreen(context: SoftReference<Context?>, marginDp: SoftReference<Float?>?, numerator: SoftReference<Float?>?, denominator: SoftReference<Float?>?): Int {
        var mBaseWidth = 0
        try {
            // If the context has been collected, or any exception occurs, the width is 0.
            val ctx = context.get() ?: return 0
            val screenWidth = ctx.resources.displayMetrics.widthPixels
            // With a positive denominator, the trimmed width is divided and then scaled by a
            // positive numerator, so 930 / 2 * 1 gives 465.
            mBaseWidth = if ((denominator != null) && (denominator.get() != null)
                && (denominator.get()!! > 0f)
            ) {
                if ((numerator != null) && (numerator.get() != null) && (numerator.get()!! > 0f)) {
                    ((screenWidth - dip2px(context, marginDp!!)).toFloat() / denominator.get()!! * numerator.get()!!).toInt()
                } else {
                    ((screenWidth - dip2px(context, marginDp!!)).toFloat() / denominator.get()!!).toInt()
                }
            } else {
                screenWidth - dip2px(context, marginDp!!)
            }
        } catch (ignored: Exception) {
        }
        return mBaseWidth
    }

    /**
     * dp转px
     */
    open fun dip2px(mContext: SoftReference<Context?>, dipValue: SoftReference<Float?>): Int {
        // Adding 0.5 rounds to the nearest pixel before truncation; a null value returns 0.
        return try {
            (dipValue.get()!! * mContext.get()!!.resources.displayMetrics.density + 0.5f).toInt()
        } catch (ignored: Exception) {
            0
        }
    }
}
