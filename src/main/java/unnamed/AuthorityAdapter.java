/*
 * Fills each row from its AuthorityBean in three steps: onCreateViewHolder inflates the row
 * layout, Holder looks up the three text views once, and onBindViewHolder writes the texts and
 * sets a click handler. The handler reads the listener and the list when the row is tapped, not
 * when it is bound, so a listener set later or a list replaced by setData still applies.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.AuthorityBean;

import java.util.List;

/**
 * Rows of the system-authority list (SystemAuthorityActivity): the permission's name, what it
 * allows, and whether it is granted ("已开启") or not ("去设置"). A tap hands the row's
 * AuthorityBean to the click listener.
 */
public class AuthorityAdapter extends RecyclerView.Adapter<AuthorityAdapter.Holder> {

    private final Context context;
    /**
     * Not final because setData replaces it; null is allowed, and getItemCount then counts zero
     * rows.
     */
    private List<AuthorityBean> data;
    private OnItemClickListener onItemClickListener;

    public AuthorityAdapter(Context context, List<AuthorityBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setData(List<AuthorityBean> data) {
        this.data = data;
        // Without this the RecyclerView keeps showing rows of the old list; it rebinds every
        // visible row instead of animating single changes.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.main_recycle_item_authority, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final AuthorityBean bean = data.get(position);
        holder.nameTV.setText(bean.getAuthorityName());
        holder.desTV.setText(bean.getAuthorityDes());
        holder.stateTV.setText(bean.isAuthoritySwitch() ? "已开启" : "去设置");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Rows may have moved since binding, so the tap uses the holder's current
                    // position rather than the bound one; NO_POSITION means the row is being
                    // removed or not laid out yet, so the tap is dropped.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    // The bean is read again from data here, so after setData it comes from the
                    // new list.
                    onItemClickListener.onItemClick(holder.itemView, v, holder, pos, data.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTV;
        final TextView desTV;
        final TextView stateTV;

        Holder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.authorityNameTV);
            desTV = itemView.findViewById(R.id.authorityDesTV);
            stateTV = itemView.findViewById(R.id.authorityStateTV);
        }
    }
}
