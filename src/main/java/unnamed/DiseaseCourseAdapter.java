/*
 * Turns a list of disease-course services into rows of name and price; setData swaps the list and
 * rebinds every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallDiseaseCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * The disease-course services of an order with their prices (cents); a row of showType 1 is the
 * course discount, shown as a deduction.
 */
public class DiseaseCourseAdapter extends RecyclerView.Adapter<DiseaseCourseAdapter.ServiceHolder> {

    /** Where the list shows. */
    public enum Scene {
        ORDER_DETAIL
    }

    private final Context context;
    private final Scene scene;
    private List<MallDiseaseCourse.Service> data;

    public DiseaseCourseAdapter(Context context, List<MallDiseaseCourse.Service> data, Scene scene) {
        this.context = context;
        this.scene = scene;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // checks.
        this.data = data != null ? data : new ArrayList<>();
    }

    public void setData(List<MallDiseaseCourse.Service> data) {
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public ServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceHolder(LayoutInflater.from(context).inflate(R.layout.main_item_disease_course, parent, false));
    }

    @Override
    public void onBindViewHolder(ServiceHolder holder, int position) {
        MallDiseaseCourse.Service service = data.get(position);
        holder.name.setText(service.getServiceName());
        // The price is in cents; dividing by 100.0 gives yuan, e.g. 1250 becomes 12.5 before
        // formatMoney.
        String price = PriceFormatUtils.formatMoney(service.getPrice() / 100.0);
        // Any showType other than 1 shows the plain ¥ price; showType 1 gets the minus in front of
        // the same formatted amount.
        holder.price.setText(service.getShowType() == 1 ? "-¥" + price : "¥" + price);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ServiceHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;

        ServiceHolder(View view) {
            super(view);
            name = view.findViewById(R.id.serviceNameTV);
            price = view.findViewById(R.id.servicePriceTV);
        }
    }
}
