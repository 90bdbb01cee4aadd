/*
 * Kotlin function object that unwraps a prescription-pack response through Pretreat.pretreat and
 * returns a nullable pack, for FunctionAdapter to feed into map.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.PrescriptionPack

object PrescriptionPretreatFunction : (BaseResponse<PrescriptionPack>?) -> PrescriptionPack? {

    override fun invoke(t: BaseResponse<PrescriptionPack>?): PrescriptionPack? {
        return Pretreat.pretreat(t)
    }
}
