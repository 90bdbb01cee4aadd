/*
 * Declares two Retrofit GET calls, for the coupon count and for a page of coupons filtered by
 * status, each as an RxJava Observable of BaseResponse; ApiServices builds it against apiUrl.
 */
package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.CouponListBean;
import com.ralvonia.handhelddoctorMini.model.CouponNumBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface CouponApi {
    /**
     * 获取优惠券数量
     */
    @GET("promotion/couponBase/getCouponNum")
    Observable<BaseResponse<CouponNumBean>> getCouponNum();

    /**
     * 用户 优惠券列表
     *
     * @param limit        条数
     * @param page         页数
     * @param couponStatus 优惠券状态
     */
    @GET("promotion/couponBase/listEffectiveCouponBase")
    Observable<BaseResponse<List<CouponListBean>>> listEffectiveCouponBase(
            @Query("limit") int limit,
            @Query("page") int page,
            @Query("couponStatus") String couponStatus);
}
