/*
 * Kotlin function object that runs Pretreat.check on a nullable response and returns nothing.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse

object CheckResponseFunction : (BaseResponse<Any>?) -> Unit {

    override fun invoke(t: BaseResponse<Any>?) {
        Pretreat.check(t)
    }
}
