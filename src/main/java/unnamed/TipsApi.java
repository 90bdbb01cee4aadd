/*
 * Declares one Retrofit GET fetching the app tips text inside BaseResponse.
 */
package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;

import retrofit2.http.GET;
import rx.Observable;

/**
 * 获取App的tips提示信息
 */
public interface TipsApi {

    @GET("/config/tips/app")
    Observable<BaseResponse<String>> getTips();
}
