/*
 * Declares one Retrofit GET returning the init/miniDoctorConf configuration list inside
 * BaseResponse.
 */
package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.ConfigInfo;

import java.util.List;

import retrofit2.http.GET;
import rx.Observable;

public interface ConfigApi {
    @GET("init/miniDoctorConf")
    Observable<BaseResponse<List<ConfigInfo>>> getMiniDoctorConfig();
}
