/*
 * Shows a privacy consent dialog on first launch. On creation it reads the "usedBefore" flag from
 * the "sp" preferences. If the flag is set, it goes straight to MainActivity and finishes.
 * Otherwise it builds a coloured consent sentence with clickable links and shows it in a
 * PrivacyAuthDialog. Confirming saves the flag and opens MainActivity, while cancelling only
 * finishes. Tapping a link opens webActivity with that link's url and title as extras.
 */
package com.caldavia.union_app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.caldavia.union_app.windows.PrivacyAuthDialog

class StartActivity : Activity() {

    /**
     * Copy of the saved consent flag, read only in initView.
     */
    var usedBefore = false
    /**
     * Created in showDialog on first need and reused, then dismissed and cleared in onDestroy.
     */
    var dialog: PrivacyAuthDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        initView()
    }

    private fun initView() {
        // Same file name and key that clickConfirm writes, so a rename must change both places or
        // consent would be asked on every launch.
        val sp = getSharedPreferences("sp", MODE_PRIVATE)
        usedBefore = sp.getBoolean("usedBefore", false)
        if (usedBefore) {
            startActivity(Intent(this@StartActivity, MainActivity::class.java))
            // Finishing removes this screen, so Back from MainActivity leaves the app instead of
            // returning here.
            finish()
        } else {
            initContent()
        }
    }

    /**
     * 初始化文本相关内容
     */
    fun initContent() {
        val text1 = "感谢您对惠警汇的信任！我们非常重视您的个人信息和隐私保护，为了更好地保证您的个人权益，在您使用我们产品之前，请务必仔细阅读惠警汇"
        val spannableText1 = SpannableString(text1)
        // Colours the whole plain segment; links get their colour from MyClickableSpan instead.
        spannableText1.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.start_agreen_no)),
            0,
            spannableText1.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //========================================================================
        val text2 = "《用户协议》"
        // No colour span here, because MyClickableSpan.updateDrawState paints the link text
        // itself.
        val spannableText2 = SpannableString(text2)
        //设置点字体点击事件
        spannableText2.setSpan(
            MyClickableSpan(Constants.URL_YHXY, "用户协议"),
            0,
            spannableText2.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //========================================================================
        val text3 = "&"
        val spannableText3 = SpannableString(text3)
        spannableText3.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.start_agreen_no)),
            0,
            spannableText3.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //========================================================================
        val text4 = "《隐私政策》"
        val spannableText4 = SpannableString(text4)
        //设置点字体点击事件
        spannableText4.setSpan(
            MyClickableSpan(Constants.URL_YSZC, "隐私政策"),
            0,
            spannableText4.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //========================================================================
        val text5 = "内的所有条款。(为了实现分享和授权功能，" +
                "我们使用了MobTech的ShareSDK产品，此产品的隐私策略条款，可以参考："
        val spannableText5 = SpannableString(text5)
        spannableText5.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.start_agreen_no)),
            0,
            spannableText5.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //========================================================================
        val text6 = Constants.URL_MOBTECH
        // The address is both the visible link text and the page that opens.
        val spannableText6 = SpannableString(text6)
        //设置点字体点击事件
        spannableText6.setSpan(
            MyClickableSpan(text6, "MobTech-隐私政策"),
            0,
            spannableText6.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //========================================================================
        val text7 = ")如您同意，请点击“同意”开始接受我们的服务。"
        val spannableText7 = SpannableString(text7)
        spannableText7.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.start_agreen_no)),
            0,
            spannableText7.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //========================================================================
        val completeSpannableString = SpannableStringBuilder()

        // Each append copies the segment's spans at its new offset, so this order is the reading
        // order of the sentence.
        completeSpannableString.append(spannableText1)
        completeSpannableString.append(spannableText2)
        completeSpannableString.append(spannableText3)
        completeSpannableString.append(spannableText4)
        completeSpannableString.append(spannableText5)
        completeSpannableString.append(spannableText6)
        completeSpannableString.append(spannableText7)
        showDialog(completeSpannableString)
    }

    private fun showDialog(spannableStringBuilder: SpannableStringBuilder) {
        // Later calls reuse the existing dialog and only show it again with the new text.
        if (dialog == null) {
            dialog = object : PrivacyAuthDialog(this@StartActivity) {
                override fun clickCancel() {
                    this@StartActivity.finish()
                }

                override fun clickConfirm() {
                    val sp = this@StartActivity.getSharedPreferences("sp", MODE_PRIVATE)
                    // commit writes at once, so the flag is saved before this activity finishes
                    // and the next launch skips the dialog.
                    sp.edit().putBoolean("usedBefore", true).commit()
                    this@StartActivity.startActivity(Intent(this@StartActivity, MainActivity::class.java))
                    this@StartActivity.finish()
                }
            }
        }
        // Safe call only to satisfy the nullable type; the dialog was set just above.
        dialog?.show(spannableStringBuilder)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog window from outliving the activity; clearing the field
        // lets showDialog create a new one.
        dialog?.dismiss()
        dialog = null
    }

    /**
     * 协议链接的点击，打开网页
     */
    inner class MyClickableSpan(// 链接地址
        var url: String, var title: String
    ) : ClickableSpan() {


        /**
         * Replaces the default link look with the start_divide colour, no underline and a
         * transparent background.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = resources.getColor(R.color.start_divide)
            ds.isUnderlineText = false
            ds.bgColor = resources.getColor(android.R.color.transparent)
        }

        /**
         * webActivity reads these two extras for its title bar and the page it loads.
         */
        override fun onClick(widget: View) {
            val intent = Intent(this@StartActivity, webActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            startActivity(intent)
        }
    }
}
