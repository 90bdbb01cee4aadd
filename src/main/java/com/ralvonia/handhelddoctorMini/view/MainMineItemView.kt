/*
 * A compound row view that inflates main_mine_item and fills a label, left icon, right text and
 * right arrow from styled XML attributes read by position, with setters that change these parts
 * afterwards.
 */
package com.ralvonia.handhelddoctorMini.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R
import unnamed.ResourceUtils

class MainMineItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Set from attribute 5 in init and returned by getRightContent.
     */
    var rightContentText = ""

    init {
        //加载布局
        View.inflate(context, R.layout.main_mine_item, this)
        // An exception in any step skips the steps after it, so later parts keep their layout
        // defaults.
        try {
            // The numeric indices are positions in the MainMineItemView styleable array, so they
            // shift if that array's attributes change.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.MainMineItemView)
            val contentText = ta.getString(0)
            findViewById<TextView>(R.id.contentTV).text = contentText

            val contentTextColor =
                ta.getColor(
                    1,
                    Color.parseColor("#ff666666")
                )
            findViewById<TextView>(R.id.contentTV).setTextColor(contentTextColor)

            val leftIconState =
                ta.getBoolean(2, true)
            // The icon defaults to shown; the drawable at index 4 is read only then, and a missing
            // attribute yields a null drawable, which clears the image.
            if (leftIconState) {
                val leftIcon = ta.getDrawable(4)
                findViewById<ImageView>(R.id.leftIconIV).setImageDrawable(leftIcon)
            } else {
                findViewById<ImageView>(R.id.leftIconIV).visibility = View.GONE
            }

            val contentRightArrowIconVisibility =
                ta.getBoolean(3, true)
            findViewById<ImageView>(R.id.rightIconIV).visibility =
                if (contentRightArrowIconVisibility) View.VISIBLE else View.GONE

            // A missing attribute becomes an empty string, so the field is never null.
            rightContentText = ta.getString(5) ?: ""
            findViewById<TextView>(R.id.rightContentTV).text = rightContentText

            val contentRightTextColor = ta.getColor(
                6,
                Color.parseColor("#ff59baff")
            )
            findViewById<TextView>(R.id.rightContentTV).setTextColor(contentRightTextColor)
            ta.recycle()
        } catch (e: Exception) {
        }
    }

    fun getRightContent(): String {
        return if (TextUtils.isEmpty(rightContentText)) "" else rightContentText
    }

    fun setContentText(s: String?) {
        findViewById<TextView>(R.id.contentTV).text = s
    }

    /**
     * Takes a color resource id, resolved through ResourceUtils, rather than a color value as the
     * XML attribute does.
     */
    fun setContentTextColor(colorId: Int) {
        findViewById<TextView>(R.id.contentTV).setTextColor(
            ResourceUtils.getColor(
                findViewById<TextView>(
                    R.id.contentTV
                ).context, colorId
            )
        )
    }

    fun setContentRightArrowVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<ImageView>(R.id.rightIconIV).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.rightIconIV).visibility = View.GONE
        }
    }

    fun setContentRightText(rightText: String?) {
        findViewById<TextView>(R.id.rightContentTV).text = rightText
    }

}
