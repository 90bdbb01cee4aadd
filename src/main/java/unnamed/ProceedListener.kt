/*
 * Dialog button listener that continues the pending SSL request by calling proceed on the handler
 * it holds.
 */
package unnamed

import android.content.DialogInterface

import com.tencent.smtt.export.external.interfaces.SslErrorHandler

internal class ProceedListener(private val handler: SslErrorHandler) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        handler.proceed()
    }
}
