/*
 * Map function for validateAccount results. It passes the UserValidate through
 * ApiServices.unwrapResponse and casts the result back to UserValidate, without logging.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.UserValidate
import rx.functions.Func1

object UserValidateFunc : Func1<UserValidate, UserValidate> {
    override fun call(pr: UserValidate): UserValidate {
        return unwrap(pr)
    }

    private fun unwrap(pr: UserValidate): UserValidate {
        return ApiServices.unwrapResponse(pr) as UserValidate
    }
}
