/*
 * Binds each CouponInfoBean to a row of R.layout.mi_item_coupon and lets the user claim a coupon
 * from it. convert fills in the minimum spend, the styled value, the texts, the validity, the cap
 * and the claim state. A tap on receiveTV goes through onReceiveClick to receiveCoupon. On
 * success, receiveCoupon marks the bean as not receivable and rebinds its row. Every request is
 * kept in one CompositeSubscription, which release cancels.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.CouponInfoBean;

import java.util.List;
import rx.subscriptions.CompositeSubscription;

public class CouponAdapter extends CommonAdapter<CouponInfoBean> {

    /**
     * Holds every claim request this adapter starts, so release can cancel any that are still
     * running.
     */
    private CompositeSubscription subscriptions;

    public CouponAdapter(Context context, List<CouponInfoBean> datas) {
        super(context, R.layout.mi_item_coupon, datas);
        subscriptions = new CompositeSubscription();
    }

    @Override
    protected void convert(CommonViewHolder holder, CouponInfoBean bean, final int position) {
        // If getCouponMoneyMin is not a whole number, the catch leaves reductionText null, and
        // that null is still passed to reductionTV.
        String reductionText = null;
        try {
            reductionText = String.format(context.getString(R.string.main_coupon_min_price),
                                          PriceFormatUtils.formatFen(Integer.valueOf(bean.getCouponMoneyMin())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.setText(R.id.reductionTV, reductionText);
        CharSequence couponValue = null;
        // Type 1 is a value in cents. Type 3 is tenths, e.g. "75" / 10 = 7.5折. A null or
        // non-numeric value leaves couponValue null.
        if (bean.getCouponType() == 1) {//1-代金券
            try {
                couponValue = makeYuanSpan(
                        "¥" + PriceFormatUtils.formatFen(Integer.parseInt(bean.getCouponValue())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (bean.getCouponType() == 3) {//3-折扣券
            // NullPointerException is caught here because Double.parseDouble throws it on null,
            // while Integer.parseInt in the branch above throws NumberFormatException instead.
            try {
                couponValue = makeDiscountSpan(
                        PriceFormatUtils.formatOneDecimal(
                                Double.valueOf(Double.parseDouble(bean.getCouponValue()) / 10)) +
                                "折");
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        ((TextView) holder.getView(R.id.allowanceTV)).setText(couponValue);
        holder.setText(R.id.couponNameTV, bean.getCouponName());
        holder.setText(R.id.couponDesTV, bean.getCouponDesc());
        String platform = bean.getApplicationCodeView();
        if (TextUtils.isEmpty(platform)) {
            holder.setText(R.id.usePlatformTV, "");
        } else {
            holder.setText(R.id.usePlatformTV,
                    String.format(context.getResources()
                                         .getString(R.string.main_mi_use_platform_st), platform));
        }
        TextView limitTimeTV = (TextView) holder.getView(R.id.limitTimeTV);
        // Type 2 shows a day count and type 1 shows a date range. Any other type writes nothing,
        // so limitTimeTV keeps the text it last held.
        if (bean.getLimitType() == 2) {
            limitTimeTV.setText(String.format(
                    context.getResources().getString(R.string.main_mi_limit_day),
                    bean.getLimitDay() + ""));
        } else if (bean.getLimitType() == 1) {
            try {
                String start = DateUtils.formatDateString(String.valueOf(bean.getCouponStartTime()));
                String end = DateUtils.formatDateString(String.valueOf(bean.getCouponEndTime()));
                // Each end is shown only when it formats to non-empty text; with no start but an
                // end, the prefix is followed by a dash and the end.
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    limitTimeTV.setText("有效期：" + start + "-" + end);
                } else if (!TextUtils.isEmpty(start)) {
                    limitTimeTV.setText("有效期：" + start);
                } else if (!TextUtils.isEmpty(end)) {
                    limitTimeTV.setText("有效期：-" + end);
                } else {
                    limitTimeTV.setText("");
                }
            } catch (Exception e) {
                limitTimeTV.setText("");
            }
        }
        // A zero or negative cap hides textMax.
        if (bean.getCouponValueMax() > 0) {
            holder.setVisible(R.id.textMax, true);
            String textMax;
            try {
                textMax = PriceFormatUtils.formatFen(
                        Integer.parseInt(String.valueOf(bean.getCouponValueMax())));
                holder.setText(R.id.textMax, String.format("最高减%s元", textMax));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            holder.setVisible(R.id.textMax, false);
        }
        TextView receiveTV = (TextView) holder.getView(R.id.receiveTV);
        if (bean.isReceivable()) {
            receiveTV.setText("点击领取");
            receiveTV.setTextColor(context.getResources().getColor(R.color.main_color_1e9bff));
        } else {
            receiveTV.setText("已领取");
            receiveTV.setTextColor(context.getResources().getColor(R.color.main_color_b3));
        }
        // The listener is set again on every bind, so it always uses the bean and position from
        // the latest bind.
        holder.setOnClickListener(R.id.receiveTV, v -> onReceiveClick(bean, position, v));
    }

    /**
     * This is the only caller of receiveCoupon, so the isReceivable check gates every claim
     * request.
     */
    private void onReceiveClick(CouponInfoBean bean, int position, View view) {
        if (!bean.isReceivable()) { //已经领取过此优惠券
            return;
        }
        receiveCoupon(bean, position);
    }

    /**
     * Sizes the first character, the yuan sign, at 12dp and the rest at 20dp. For "¥5.00", indices
     * 0–1 hold the sign and 1–5 hold the amount. The string must be at least one character long.
     */
    private CharSequence makeYuanSpan(String coupon) {
        Spannable span = new SpannableString(coupon);
        AbsoluteSizeSpan ySpan = new AbsoluteSizeSpan(12, true);
        span.setSpan(ySpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan nSpan = new AbsoluteSizeSpan(20, true);
        span.setSpan(nSpan, 1, coupon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Sizes every character but the last at 30dp and the last, the discount suffix, at 12dp. For
     * "7.5折" (length 4), indices 0–3 hold the number and 3–4 hold the suffix.
     */
    private CharSequence makeDiscountSpan(String coupon) {
        Spannable span = new SpannableString(coupon);
        AbsoluteSizeSpan nSpan = new AbsoluteSizeSpan(30, true);
        span.setSpan(nSpan, 0, coupon.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan ySpan = new AbsoluteSizeSpan(12, true);
        span.setSpan(ySpan, coupon.length() - 1, coupon.length(),
                     Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void receiveCoupon(CouponInfoBean couponInfoBean, int position) {
        if (couponInfoBean == null) {
            return;
        }
        // Claims by getSendActSn and runs the response through Pretreat.pretreat, with a progress
        // dialog shown meanwhile. Errors go to ErrorSubscriber, and the subscription joins the
        // composite so release can cancel it.
        subscriptions.add(ApiServices.getCommonApi()
                                     .receiveCoupon(couponInfoBean.getSendActSn())
                                     .map(Pretreat::pretreat)
                                     .compose(RxProgressDialog.bindProgress())
                                     .subscribe(new ErrorSubscriber() {
                                         @Override public void onNext(Object o) {
                                             // The emitted value is only cast and passed on;
                                             // onReceived never reads it.
                                             onReceived((Void) o);
                                         }

                                         public void onReceived(Void aVoid) {
                                             couponInfoBean.setReceivable(false);
                                             // Rebinding the row switches receiveTV to the claimed
                                             // label and colour; position is the one captured at
                                             // bind time.
                                             notifyItemChanged(position);
                                         }
                                     })
        );
    }

    /**
     * Once a CompositeSubscription is unsubscribed, RxJava unsubscribes anything added to it
     * afterwards straight away, so claims started after release are cancelled at once.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

}
