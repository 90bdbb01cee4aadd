/*
 * Shows each product of an order as one row: its picture, name, packing, price and amount. The
 * list is replaced only through setData, which redraws all rows. Each holder finds its five views
 * once, and every bind sets all of them, so a reused row keeps nothing from the row it showed
 * before.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallOrderDetailInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The drugs of an order on its detail page: picture, name, packing (not for TCM orders), price
 * and amount.
 */
public class OrderDrugAdapter extends RecyclerView.Adapter<OrderDrugAdapter.DrugHolder> {

    private final Activity activity;
    private List<MallOrderDetailInfo.ProductListBean> data;

    public OrderDrugAdapter(Activity activity, List<MallOrderDetailInfo.ProductListBean> data) {
        this.activity = activity;
        // A null list becomes empty, so getItemCount gives 0 rather than failing.
        this.data = data != null ? data : new ArrayList<>();
    }

    public void setData(List<MallOrderDetailInfo.ProductListBean> data) {
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public DrugHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the layout parameters resolve.
        return new DrugHolder(LayoutInflater.from(activity).inflate(R.layout.main_item_order_drug, parent, false));
    }

    @Override
    public void onBindViewHolder(DrugHolder holder, int position) {
        MallOrderDetailInfo.ProductListBean product = data.get(position);
        holder.name.setText(product.getProductName());
        // For TCM orders the packing view is hidden, but its text is still set on every bind.
        holder.packing.setVisibility(product.isTcmOrder() ? View.GONE : View.VISIBLE);
        holder.packing.setText("规格：" + PriceFormatUtils.nullToEmpty(product.getPacking()));
        holder.price.setText(PriceFormatUtils.formatMoney(product.getOurPrice()));
        // A null amount shows as a bare "x".
        holder.amount.setText("x" + PriceFormatUtils.nullToEmpty(product.getAmount()));
        // A null or blank URL skips Picasso and sets the default picture directly; otherwise
        // Picasso shows the default while loading and on failure. Either branch overwrites the
        // picture a reused row showed before.
        if (PriceFormatUtils.isNotBlank(product.getProductImageUrl())) {
            Picasso.with(activity).load(product.getProductImageUrl()).placeholder(R.mipmap.mall_img_medicine_default)
                    .error(R.mipmap.mall_img_medicine_default).into(holder.picture);
        } else {
            holder.picture.setImageResource(R.mipmap.mall_img_medicine_default);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does no findViewById calls.
     */
    static class DrugHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView packing;
        final TextView price;
        final TextView amount;

        DrugHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.drugPicIV);
            name = view.findViewById(R.id.drugNameTV);
            packing = view.findViewById(R.id.drugPackingTV);
            price = view.findViewById(R.id.drugPriceTV);
            amount = view.findViewById(R.id.drugAmountTV);
        }
    }
}
