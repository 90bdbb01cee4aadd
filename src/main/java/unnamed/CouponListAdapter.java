/*
 * Binds InitOrderBean.CouponListBean items to coupon rows for choosing a coupon: each row shows a
 * checkbox, and the claim label and its divider are hidden. A row is checked when its getCouponSn
 * equals selectedCouponSn, unless hideCheck is set, which unchecks every row. Tapping a row only
 * reports its serial and value to the OnItemClickListener and changes nothing here.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean;

import java.util.List;

public class CouponListAdapter extends CommonAdapter<InitOrderBean.CouponListBean> {

  /**
   * Compared with each bean's getCouponSn in convert. Neither setter refreshes rows; a new value
   * appears on each row's next bind.
   */
  private String selectedCouponSn;
  /**
   * When true, every row is unchecked, but its checkbox stays visible.
   */
  private boolean hideCheck = false;

  public void setSelectedCouponSn(String selectedCouponSn) {
    this.selectedCouponSn = selectedCouponSn;
  }

  public CouponListAdapter(Context context, List datas) {
    super(context, R.layout.mi_item_coupon, datas);
  }

  public void setHideCheck(boolean hideCheck) {
    this.hideCheck = hideCheck;
  }

  @Override
  protected void convert(CommonViewHolder holder, InitOrderBean.CouponListBean bean,
      final int position) {
    // getCouponMoneyMin is divided by 100 before formatYuan, so "5000" becomes 50.0; an empty or
    // unparsable value blanks the line.
    if (!TextUtils.isEmpty(bean.getCouponMoneyMin())) {
      try {
        holder.setText(R.id.reductionTV,
            String.format("满%s元使用", PriceFormatUtils.formatYuan(Double.parseDouble(bean.getCouponMoneyMin())/100)));
      } catch (Exception e) {
        holder.setText(R.id.reductionTV, "");
      }
    } else {
      holder.setText(R.id.reductionTV, "");
    }
    // The discounted-price block appears only for type "3" coupons that carry a deduction amount.
    if ("3".equals(bean.getCouponType())
        && !TextUtils.isEmpty(bean.getDeductionMoney())) {
      holder.setVisible(R.id.discountedPriceRL, true);
      String discountedPrice = String.format(
          context.getResources().getString(R.string.main_discounted_price),
          PriceFormatUtils.formatCentsOrRaw(bean.getDeductionMoney()));
      holder.setText(R.id.discountedPriceTV, discountedPrice);
    } else {
      holder.setVisible(R.id.discountedPriceRL, false);
    }

    // Types other than "1" and "3" leave couponValue null. For type "3", "85" is divided by 10 to
    // give 8.5, which goes to formatOneDecimal before the suffix is appended.
    if (!TextUtils.isEmpty(bean.getCouponValue())) {
      CharSequence couponValue = null;
      if ("1".equals(bean.getCouponType())) {//1-代金券
        couponValue = makeYuanSpan(
            "¥" + PriceFormatUtils.formatCentsToYuan(String.valueOf(bean.getCouponValue())));
      } else if ("3".equals(bean.getCouponType())) {//3-折扣券
        couponValue = makeDiscountSpan(PriceFormatUtils.formatOneDecimal(
            Double.valueOf(Double.parseDouble(String.valueOf(bean.getCouponValue())) / 10)) + "折");
      }
      ((TextView) holder.getView(R.id.allowanceTV)).setText(couponValue);
    } else {
      holder.setText(R.id.allowanceTV, "");
    }
    holder.setText(R.id.couponNameTV, bean.getCouponName());
    holder.setText(R.id.couponDesTV, bean.getCouponDesc());
    if (!TextUtils.isEmpty(bean.getApplicationCodeView())) {
      holder.setText(R.id.usePlatformTV, "使用平台：" + bean.getApplicationCodeView());
    } else {
      holder.setText(R.id.usePlatformTV, "");
    }
    // Both times are parsed as longs, and a null or non-numeric value lands in the catch, which
    // blanks the line. If only one side formats to text, the dash is still shown with the other
    // side empty.
    try {
      String startTime = DateUtils.formatDate(Long.parseLong(bean.getCouponStartTime()));
      String endTime = DateUtils.formatDate(Long.parseLong(bean.getCouponEndTime()));
      if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
        holder.setText(R.id.limitTimeTV, "");
      } else {
        holder.setText(R.id.limitTimeTV, "有效期：" + startTime + "-" + endTime);
      }
    } catch (Exception e) {
      holder.setText(R.id.limitTimeTV, "");
    }
    if (!TextUtils.isEmpty(bean.getCouponValueMax())) {
      String textMax;
        textMax= PriceFormatUtils.formatCentsToYuan(bean.getCouponValueMax());
        // An empty result from formatCentsToYuan hides the cap instead of showing an empty amount.
        if (TextUtils.isEmpty(textMax)){
            holder.setVisible(R.id.textMax,false);
        }else {
            holder.setVisible(R.id.textMax,true);
            holder.setText(R.id.textMax, String.format("最高减%s元", textMax));
        }

    } else {
        holder.setVisible(R.id.textMax,false);
    }

    CheckBox selectCB = (CheckBox) holder.getView(R.id.selectCB);
    if (bean.getCouponSn() != null) {
      // equals returns false when selectedCouponSn is null, so nothing is checked until a serial
      // is set.
      if (bean.getCouponSn().equals(selectedCouponSn)) {
        selectCB.setChecked(true);
      } else {
        selectCB.setChecked(false);
      }
    } else {
      selectCB.setChecked(false);
    }

    // Runs after the selection check, so it overrides it.
    if (hideCheck) {
      selectCB.setChecked(false);
    }
    selectCB.setVisibility(View.VISIBLE);

    //隐藏“立即领取”相关view
    holder.setVisible(R.id.receiveTV,false);
    holder.setVisible(R.id.rightLine,false);
    holder.setBackgroundResource(R.id.middleLL,R.drawable.mi_shape_white_right_r7);

    // The whole row is the click target. onItemClickListener is called without a null check, so it
    // must be set before any row can be tapped.
    holder.itemView.setOnClickListener((new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // getCouponValue is passed as the couponMoney argument.
        onItemClickListener.onCouponClick(v, bean.getCouponSn(), bean.getCouponValue());
      }
    }));
  }

  private CouponListAdapter.OnItemClickListener onItemClickListener;

  public void setOnItemClickListener(
      CouponListAdapter.OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public static interface OnItemClickListener {
    void onCouponClick(View view, String couponSn, String couponMoney);
  }

  private CharSequence makeYuanSpan(String coupon) {
    Spannable span = new SpannableString(coupon);
    AbsoluteSizeSpan ySpan = new AbsoluteSizeSpan(12, true);
    span.setSpan(ySpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    AbsoluteSizeSpan nSpan = new AbsoluteSizeSpan(20, true);
    span.setSpan(nSpan, 1, coupon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return span;
  }

  private CharSequence makeDiscountSpan(String coupon) {
    Spannable span = new SpannableString(coupon);
    AbsoluteSizeSpan nSpan = new AbsoluteSizeSpan(30, true);
    span.setSpan(nSpan, 0, coupon.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    AbsoluteSizeSpan ySpan = new AbsoluteSizeSpan(12, true);
    span.setSpan(ySpan, coupon.length() - 1, coupon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return span;
  }

}
