/*
 * RxJava Func1 that unwraps a PatientRecord response through Pretreat.pretreat; its return type is
 * non-null, unlike the nullable list mapper.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import rx.functions.Func1

object PatientRecordMapper : Func1<BaseResponse<PatientRecord>, PatientRecord> {

    override fun call(t: BaseResponse<PatientRecord>?): PatientRecord {
        return Pretreat.pretreat(t)
    }
}
