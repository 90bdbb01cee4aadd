package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean;
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionDetailActivity;
import com.ralvonia.handhelddoctorMini.ui.fragment.PrescriptionUnComplianceFragment;

import java.util.ArrayList;

/**
 * The drugs of a non-compliant prescription or snapshot: price (tiered through the fragment),
 * packing, use, and, when the amounts are editable, a stepper bounded by each drug's min and max.
 * A changed amount updates the price of the host screen.
 */
public class DrugAdapter extends RecyclerView.Adapter<DrugAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<PrescriptionBean.DrugListBean> drugs;
    private final boolean editable;
    private final PrescriptionUnComplianceFragment fragment;

    public DrugAdapter(Activity activity, ArrayList<PrescriptionBean.DrugListBean> drugs, Boolean editable,
                       PrescriptionUnComplianceFragment fragment) {
        this.activity = activity;
        this.drugs = drugs;
        this.editable = editable != null && editable;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.main_recycle_item_drug_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PrescriptionBean.DrugListBean drug = drugs.get(position);
        holder.productNameTV.setText((position + 1) + "、" + (TextUtils.isEmpty(drug.getProductName()) ? "" : drug.getProductName()));
        holder.packingTV.setText("规格：" + (TextUtils.isEmpty(drug.getPacking()) ? "" : drug.getPacking()));
        holder.usageTV.setText("用法：" + (TextUtils.isEmpty(drug.getDesInfo()) ? "" : drug.getDesInfo()));
        holder.priceTV.setText("¥" + PriceFormatter.formatCents(fragment.getDrugPrice(drug)));
        holder.productCountTV.setText(String.valueOf(drug.getAmount()));
        holder.amountTV.setText("x" + drug.getAmount() + (TextUtils.isEmpty(drug.getUnit()) ? "" : drug.getUnit()));
        holder.editNumLL.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.amountTV.setVisibility(editable ? View.GONE : View.VISIBLE);
        holder.minusIV.setOnClickListener(v -> changeAmount(holder, drug, -1));
        holder.addIV.setOnClickListener(v -> changeAmount(holder, drug, 1));
    }

    private void changeAmount(ViewHolder holder, PrescriptionBean.DrugListBean drug, int step) {
        int min = parse(drug.getMinAmount());
        int max = parse(drug.getMaxAmount());
        int amount = drug.getAmount() + step;
        if (amount < min || amount > max) {
            ToastUtils.show(activity, "为保证您的用药安全，请在医生允许的范围(" + min + " - " + max + ")内调整，如有问题请与医生联系。");
            return;
        }
        drug.setAmount(amount);
        notifyItemChanged(holder.getAdapterPosition());
        if (activity instanceof PrescriptionDetailActivity) {
            ((PrescriptionDetailActivity) activity).reloadDrugs(false);
        } else {
            fragment.onPrescriptionUpdated();
        }
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return drugs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView productNameTV;
        final TextView packingTV;
        final TextView usageTV;
        final TextView priceTV;
        final TextView amountTV;
        final TextView productCountTV;
        final View editNumLL;
        final View minusIV;
        final View addIV;

        ViewHolder(View itemView) {
            super(itemView);
            productNameTV = itemView.findViewById(R.id.productNameTV);
            packingTV = itemView.findViewById(R.id.packingTV);
            usageTV = itemView.findViewById(R.id.usageTV);
            priceTV = itemView.findViewById(R.id.priceTV);
            amountTV = itemView.findViewById(R.id.amountTV);
            productCountTV = itemView.findViewById(R.id.productCountTV);
            editNumLL = itemView.findViewById(R.id.editNumLL);
            minusIV = itemView.findViewById(R.id.minusIV);
            addIV = itemView.findViewById(R.id.addIV);
        }
    }
}
