/*
 * Two views of the same paged order list endpoint, with identical path and query parameters.
 * Results are parsed either as NewOrderList or as MallOrderItem entries, and every parameter,
 * including page and limit, is a string.
 */
package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.MallOrderItem;
import com.ralvonia.handhelddoctorMini.model.order.NewOrderList;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface OrderListApi {

  @GET("order/info/newOrderList")
  Observable<BaseResponse<List<NewOrderList>>> getNewOrderList(
          @Query("aggregation") String aggregation,
          @Query("limit") String limit,
          @Query("page") String page,
          @Query("patientId") String patientId,
          @Query("originMap") String originMap
  );

  /**
   * Sends the same request as getNewOrderList; only the element type the converter produces is
   * different.
   */
  @GET("order/info/newOrderList")
  Observable<BaseResponse<List<MallOrderItem>>> getMallOrderList(
          @Query("aggregation") String aggregation,
          @Query("limit") String limit,
          @Query("page") String page,
          @Query("patientId") String patientId,
          @Query("originMap") String originMap
  );
}
