/*
 * Builds the init-order form from an optional address, plus the prescription and coupon given at
 * construction. It then runs the request synchronously and returns the response body, which may be
 * null; an IOException is rethrown as IllegalArgumentException.
 */
package unnamed

import android.text.TextUtils
import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.ManagerAddress
import rx.functions.Func1
import java.io.IOException

internal class InitOrderRequest(private val prescriptionId: String?,
                       private val couponSn: String?) :
        Func1<ManagerAddress?, BaseResponse<InitOrderBean>> {
    override fun call(p1: ManagerAddress?): BaseResponse<InitOrderBean>? {
        val execute = try {
            val map = HashMap<String, String>()
            // A null address sends an empty cityCode; otherwise the value is the address's
            // provinceId, which toManagerAddress fills from the province code.
            map.put("cityCode", p1?.provinceId ?: "")
            map.put("prescriptionId", prescriptionId ?: "")
            // TextUtils.isEmpty is true for both null and "", so the !! below only runs on a
            // non-empty coupon; with no coupon, automatic is "1".
            if (!TextUtils.isEmpty(couponSn)) {
                map.put("couponSn", couponSn!!)
                map.put("automatic", "0")//0:手动  优惠券
            } else {
                map.put("automatic", "1")
            }
            ApiServices.getMemberApi().initOrderCall(map).execute()
        }catch (e:IOException){
            throw IllegalArgumentException(e)
        }
        return execute.body()
    }
}
