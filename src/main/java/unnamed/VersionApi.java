/*
 * Declares one Retrofit GET for app version information, built by ApiServices against apiHostUrl.
 */
package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.Version;

import retrofit2.http.GET;
import rx.Observable;

public interface VersionApi {
    /**
     * 获取App版本信息接口
     */
    @GET("core/api/version/info")
    Observable<BaseResponse<Version>> getVersionInfo();
}
