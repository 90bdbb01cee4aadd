/*
 * RxJava Func1 that unwraps a suggestion-tag list response through Pretreat.pretreat into a
 * non-null list; the local variable only holds the result before it is returned.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags
import rx.functions.Func1

object SuggestionListMapper : Func1<BaseResponse<List<CommonInputTags>>, List<CommonInputTags>> {

    override fun call(t: BaseResponse<List<CommonInputTags>>?): List<CommonInputTags> {
        val pretreat = Pretreat.pretreat(t)
        return pretreat
    }
}
