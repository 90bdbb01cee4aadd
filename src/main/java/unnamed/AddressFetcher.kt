/*
 * Fetches the current user's default address with a blocking call that sends the stored access
 * token as a Bearer header, ignoring its input; an IOException becomes an IllegalStateException,
 * and a null body is passed on as null.
 */
package unnamed

import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress
import rx.functions.Func1
import java.io.IOException

internal object AddressFetcher : Func1<Any?, MallReceiveAddress?> {
    override fun call(p1: Any?): MallReceiveAddress? {
        val execute = try {
            val userApi = ApiServices.getAccountApi()
            val userInfo = AccountService.getInstance().userInfo
            userApi.getDefaultAddress("Bearer " + userInfo.accessToken).execute()
        }catch (e: IOException){
            throw IllegalStateException(e)
        }
        return execute.body()
    }

}
