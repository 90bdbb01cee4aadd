/*
 * Provides two ImageView extensions that load a possibly null URL with Picasso. One sets
 * placeholder and error drawables and the other loads the URL bare.
 */
package unnamed

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.squareup.picasso.Picasso

/**
 * function: 加载网络图片
 */
fun ImageView.loadUrl(
    context: Context,
    url: String?,
    @DrawableRes placeholderRes: Int,
    @DrawableRes errorRes: Int
) {
    Picasso.with(context)
        .load(url)
        .placeholder(placeholderRes)
        .error(errorRes)
        .into(this)
}

/**
 * function: 加载网络图片
 */
fun ImageView.loadUrl(context: Context, url: String?) {
    Picasso.with(context)
        .load(url)
        .into(this)
}
