/*
 * Map function used in checkRegistered's binding check. It logs the raw UserPhoneBind, passes it
 * through ApiServices.unwrapResponse, and casts the result back to UserPhoneBind.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.UserPhoneBind
import rx.functions.Func1

object UserPhoneBindFunc : Func1<UserPhoneBind, UserPhoneBind> {
    override fun call(pr: UserPhoneBind): UserPhoneBind {
        return unwrap(pr)
    }

    private fun unwrap(pr: UserPhoneBind): UserPhoneBind {
        Logger.log(pr)
        return ApiServices.unwrapResponse(pr) as UserPhoneBind
    }
}
