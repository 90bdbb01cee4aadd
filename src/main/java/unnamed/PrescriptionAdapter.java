/*
 * Lists prescriptions, one row each, showing the diagnosis, a numbered drug list and one button.
 * setData copies the given rows into the adapter's own list and redraws everything. Binding builds
 * the drug text from each use entry. The button's label depends on branchPrescriptionType, and a
 * tap sends the bound row's id, share code, new prescription code and type to the ShareCallback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.PrescriptionListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggested prescriptions of one pack: diagnosis, drugs with their use, and a button that hands
 * the row to the callback (a snapshot, branchPrescriptionType "1", is applied for; an issued
 * prescription is opened).
 */
public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.ViewHolder> {

    private final Context context;
    private final PrescriptionContract2.ShareCallback listener;
    /**
     * This list belongs to the adapter: setData copies elements into it, so later changes to the
     * caller's list show only after another setData call.
     */
    private final List<PrescriptionListBean> items = new ArrayList<>();

    public PrescriptionAdapter(Context context, PrescriptionContract2.ShareCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<PrescriptionListBean> data) {
        // A null argument leaves the list empty, and all rows are cleared.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mi_recycle_item_prescription, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PrescriptionListBean bean = items.get(position);
        // An empty or null diagnosis leaves only the label.
        holder.diagnoseTV.setText("诊断：" + (TextUtils.isEmpty(bean.getDiagnose()) ? "" : bean.getDiagnose()));
        StringBuilder drugs = new StringBuilder();
        if (bean.getUseInfoList() != null) {
            // Numbering starts at 1 and counts every use entry, even one with no name. For
            // example, uses A with description "bid" and B with none give "1、A（bid）", a line
            // break, then "2、B".
            int index = 1;
            for (PrescriptionListBean.UseInfo use : bean.getUseInfoList()) {
                // A line break goes only between entries, so the text has no trailing newline; a
                // null list shows nothing.
                if (drugs.length() > 0) {
                    drugs.append("\n");
                }
                drugs.append(index++).append("、").append(TextUtils.isEmpty(use.getProductName()) ? "" : use.getProductName());
                if (!TextUtils.isEmpty(use.getDescription())) {
                    drugs.append("（").append(use.getDescription()).append("）");
                }
            }
        }
        holder.drugsTV.setText(drugs.toString());
        // "1".equals is null-safe: a null type, or any value other than "1", gets the second
        // label.
        holder.shareBT.setText("1".equals(bean.getBranchPrescriptionType()) ? "申请处方" : "查看处方");
        // The handler is replaced on each bind, so a reused button sends the fields of the row it
        // now shows.
        holder.shareBT.setOnClickListener(v -> listener.onShare(bean.getId(), bean.getShareCode(),
                bean.getPrescriptionCodeNew(), bean.getBranchPrescriptionType()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView diagnoseTV;
        final TextView drugsTV;
        final Button shareBT;

        ViewHolder(View itemView) {
            super(itemView);
            diagnoseTV = itemView.findViewById(R.id.diagnoseTV);
            drugsTV = itemView.findViewById(R.id.drugsTV);
            shareBT = itemView.findViewById(R.id.shareBT);
        }
    }
}
