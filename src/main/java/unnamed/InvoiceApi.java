/*
 * Retrofit endpoint that fetches the electronic invoice address for an order code and sign type,
 * wrapped in BaseResponse; OrderDetailApi declares the same call.
 */
package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallGetInvoicesUrl;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface InvoiceApi {
    /**
     * 获取电子发票 URL
     * @return 电子发票地址
     */
    @GET("invoices/CRMInvoices/GetInvoicesUrl")
    Observable<BaseResponse<MallGetInvoicesUrl>> getInvoicesUrl(@Query("ordersCode") String ordersCode, @Query("signType") String signType);
}
