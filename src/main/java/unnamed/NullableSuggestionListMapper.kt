/*
 * RxJava Func1 that unwraps a suggestion-tag list response through Pretreat.pretreat, with a
 * nullable result type so that a null list can flow downstream.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags
import rx.functions.Func1

object NullableSuggestionListMapper : Func1<BaseResponse<List<CommonInputTags>>, List<CommonInputTags>?> {

    override fun call(t: BaseResponse<List<CommonInputTags>>?): List<CommonInputTags>? {
        return Pretreat.pretreat(t)
    }
}
