/*
 * Shows a list of mall orders, one card per MallOrderItem, each with its date, status, up to two
 * product rows, item count, total price and status-dependent action buttons. onCreateViewHolder
 * inflates the card and keeps the RecyclerView parent in the holder, and onBindViewHolder fills
 * the card through bindOrder, which rebuilds the product rows on every bind. Clicks on the card,
 * the pay button and the look button all go to the single OnItemClickListener along with the
 * clicked view, so the listener tells the actions apart by that view. setItems replaces the whole
 * list at once.
 */
package com.ralvonia.handhelddoctorMini.ui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.MallOrderItem;
import com.ralvonia.handhelddoctorMini.model.MallOrderStatus;
import com.ralvonia.handhelddoctorMini.model.order.MallOrderProduct;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.OnItemClickListener;
import unnamed.PriceFormatUtils;

public class MallMyOrderListAdapter extends RecyclerView.Adapter {
    /**
     * May be null. getItemCount then reports zero, so bindOrder is never asked to read it.
     */
    private List<MallOrderItem> items;
    private OnItemClickListener listener;

    public MallMyOrderListAdapter(List<MallOrderItem> initialItems,
                                  OnItemClickListener initialListener) {
        this.items = initialItems;
        this.listener = initialListener;
    }

    /**
     * The list is stored as given. notifyDataSetChanged redraws every row because no diff is
     * computed.
     */
    public void setItems(List<MallOrderItem> mallOrderItems) {
        this.items = mallOrderItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        bindOrder((VH) holder, postion);
    }

    /**
     * attachToRoot false takes parent's layout params without adding the card, because
     * RecyclerView adds it itself. parent is also kept as parentView for the listener callbacks
     * and the product-row inflater.
     */
    public VH newViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_item_order, parent, false),
                parent);
    }

    public void bindOrder(VH itemView, int position) {
        MallOrderItem order = items.get(position);

        String createTime = order.getCreateTime();
        // Only the text before the first space is shown, so a value "A B" is displayed as "A".
        if(!TextUtils.isEmpty(createTime)){
            String[] split = createTime.split(" ");
            // A string made only of spaces splits into an empty array (String.split drops trailing
            // empty strings), so the whole value is shown instead.
            if(split.length!=0){
                itemView.mallCreateTimeTV.setText(split[0]);
            }else{
                itemView.mallCreateTimeTV.setText(createTime);
            }
        }else{
            itemView.mallCreateTimeTV.setText(order.getCreateTime());
        }
        itemView.mallOrderStateTV.setText(order.getOrderStatusStr());

        List<MallOrderProduct> products = order.getOrderProducts();
        // Holders are reused, so the hint and the product container are reset first. Otherwise a
        // card that last showed a larger order would keep its hint and its rows.
        itemView.mallHideMoreTV.setVisibility(View.GONE);

        /**
         * 订单明细
         */
        itemView.mallOrderLL.removeAllViews();
        // sum counts every product, not just the ones shown. For example, five products give two
        // rows and a count of 5.
        int sum = products != null ? products.size() : 0; //共计*件商品
        if (products != null) {
            // More than two products turns on the hint that some are hidden.
            if(products.size()>2){
                itemView.mallHideMoreTV.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < products.size(); i++) {
                MallOrderProduct product = products.get(i);
                //最多显示两件药品
                if(i<=Math.min(products.size(),2)-1) {
                    // The bound min(size, 2) - 1 lets only indexes 0 and 1 through, and with one
                    // product it is 0, giving a single row. The loop still walks later products
                    // but adds nothing for them.
                    View productView = createProductView(itemView, product,order.isTcmOrder());
                    itemView.mallOrderLL.addView(productView);
                }
            }
        }

        /**
         * 共计*件商品
         */
        itemView.mallTotalAmountTV.setText(Html.fromHtml("共计<font color='#E56767'>"+sum+"</font>件商品"));

        /**
         * 实付款
         */
        itemView.mallTotalPriceTV.setText(PriceFormatUtils.formatMoney(order.getTotalPrice()));

        // All three action views are hidden before the status check so that a reused holder does
        // not keep buttons from an earlier order. The cases below only turn views on.
        itemView.mallOrderOperationLL.setVisibility(View.GONE);
        itemView.mallPayNotBT.setVisibility(View.GONE);
        itemView.mallLookTV.setVisibility(View.GONE);
        // Orders with isSmiFlag follow a separate rule in which only the misPaid status shows the
        // pay button. For all other orders, the switch picks the buttons.
        if (!order.isSmiFlag()) {
            // Enum valueOf throws IllegalArgumentException if the status string names no
            // MallOrderStatus constant, and NullPointerException if it is null.
            switch (MallOrderStatus.valueOf(order.getOrderStatus())) {
                case waitPay:
                    itemView.mallOrderOperationLL.setVisibility(View.VISIBLE);
                    itemView.mallPayNotBT.setVisibility(View.VISIBLE);
                    break;

                // These three statuses share the look button instead of the pay button.
                case alreadyAway:
                case waitSend:
                case waitReceive:
                    itemView.mallOrderOperationLL.setVisibility(View.VISIBLE);
                    itemView.mallLookTV.setVisibility(View.VISIBLE);
                    break;

                default:
                    itemView.mallOrderOperationLL.setVisibility(View.GONE);
                    break;
            }
        }else{
            if (MallOrderStatus.valueOf(order.getOrderStatus()) == MallOrderStatus.misPaid){
                itemView.mallOrderOperationLL.setVisibility(View.VISIBLE);
                itemView.mallPayNotBT.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are set again on every bind and capture this bind's position and order. When
        // the holder is rebound, these lambdas are replaced.
        itemView.mallPayNotBT.setOnClickListener(v -> onPayClick(itemView, position, order, v));
        itemView.mallOrderItemLL.setOnClickListener(v -> onItemClick(itemView, position, order, v));
        itemView.mallLookTV.setOnClickListener(v -> onLookClick(itemView, position, order, v));

    }

    /**
     * The three handlers pass the same arguments to the listener, so only the clicked view v tells
     * them apart.
     */
    private void onPayClick(VH itemView, int position, MallOrderItem order, View v) {
        if (listener != null) {
            listener.onItemClick(itemView.parentView, v, itemView, position, order);
        }
    }

    private void onItemClick(VH itemView, int position, MallOrderItem order, View v) {
        if (listener != null) {
            listener.onItemClick(itemView.parentView, v, itemView, position, order);
        }
    }

    private void onLookClick(VH itemView, int position, MallOrderItem order, View v) {
        if (listener != null) {
            listener.onItemClick(itemView.parentView, v, itemView, position, order);
        }
    }

    /**
     * Inflating with a null root drops the layout_* attributes of the row's root from XML, so the
     * container's default params apply when addView runs.
     */
    private View createProductView(VH itemView, MallOrderProduct product,boolean isTcmOrder) {
        View view = LayoutInflater.from(itemView.parentView.getContext())
                .inflate(R.layout.main_item_order_include, null);
        bindPacking(view,isTcmOrder,product);
        ImageView productIV = (ImageView) view.findViewById(R.id.mallProductPicIV);
        TextView productNameTV = (TextView) view.findViewById(R.id.mallProductNameTV);
        TextView priceTV = (TextView) view.findViewById(R.id.mallPriceTV);

        productNameTV.setText(product.getProductName());
        priceTV.setText(PriceFormatUtils.formatMoney(product.getOurPrice()));
        // Picasso shows the default medicine image while loading and also when the load fails.
        Picasso.with(itemView.itemView.getContext())
                .load(product.getProductImageUrl())
                .error(R.mipmap.mall_img_medicine_default)
                .placeholder(R.mipmap.mall_img_medicine_default)
                .into(productIV);

        return view;
    }

    /**
     * Finds the packing block inside one freshly inflated product row and either hides it or fills
     * its packing and quantity labels.
     */
    private void bindPacking(View view,boolean isTcmOrder, MallOrderProduct product) {
        LinearLayout mallPackingLL = (LinearLayout) view.findViewById(R.id.mallPackingLL);
        //中药处方订单,不展示药品规格
        if(isTcmOrder){
            mallPackingLL.setVisibility(View.GONE);
        }else{
            mallPackingLL.setVisibility(View.VISIBLE);
            TextView mallPackingTV = (TextView) view.findViewById(R.id.mallPackingTV);
            TextView mallProductAmountTV = (TextView) view.findViewById(R.id.mallProductAmountTV);
            mallPackingTV.setText("规格：" + PriceFormatUtils.nullToEmpty(product.getPacking()));
            // The quantity is shown after an "x" prefix next to the packing text.
            mallProductAmountTV.setText("x" + PriceFormatUtils.nullToEmpty(product.getAmount()));
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        /**
         * The RecyclerView passed at creation. Listener callbacks receive it as their first
         * argument, and product rows are inflated from its context.
         */
        View parentView;

        @BindView(R.id.mallOrderItemLL)
        View mallOrderItemLL;

        @BindView(R.id.mallCreateTimeTV)
        TextView mallCreateTimeTV;

        @BindView(R.id.mallOrderStateTV)
        TextView mallOrderStateTV;

        @BindView(R.id.mallOrderLL)
        ViewGroup mallOrderLL;

        @BindView(R.id.mallHideMoreTV)
        View mallHideMoreTV;

        @BindView(R.id.mallTotalAmountTV)
        TextView mallTotalAmountTV;

        @BindView(R.id.mallTotalPriceTV)
        TextView mallTotalPriceTV;

        @BindView(R.id.mallOrderOperationLL)
        View mallOrderOperationLL;

        @BindView(R.id.mallPayNotBT)
        View mallPayNotBT;

        @BindView(R.id.mallLookTV)
        View mallLookTV;

        public VH(View view, View parentView) {
            super(view);
            this.parentView = parentView;
            ButterKnife.bind(this, view);
        }
    }

}
