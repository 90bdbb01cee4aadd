/*
 * Success action that ignores the returned medicinal list. call forwards to onSuccess, which does
 * nothing, so only errors reach the view.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean
import rx.functions.Action1

/**
 * 成功空内容
 *
 */
 object MedicinalEmptyAction : Action1<List<MutUseMedicinalBean>> {

    override fun call(t: List<MutUseMedicinalBean>) {
        onSuccess(t)
    }

     fun onSuccess(t: List<MutUseMedicinalBean>) {
        //do nothing
    }

}
