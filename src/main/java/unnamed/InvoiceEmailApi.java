/*
 * Retrofit endpoint that asks the server to email an order's electronic invoice. The caller passes
 * the Authorization header value itself, and the reply is not wrapped in BaseResponse.
 */
package unnamed;

import com.ralvonia.handhelddoctorMini.model.orderdetail.InvoicesSendEmail;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface InvoiceEmailApi {
    /**
     * 发送电子发票
     *
     * @param token       用户 token
     * @param mailAddress 邮箱地址
     */
    @GET("invoices/sendEmail")
    Observable<InvoicesSendEmail> sendInvoiceEmail(@Header("Authorization") String token, @Query("ordersCode") String ordersCode, @Query("emails") String mailAddress);
}
