/*
 * Full-screen popup that lists diagnosis strings for the user to pick. The constructor fills the
 * adapter and builds the view. A tapped row is reported to the listener together with the popup,
 * and tapping the layout's container dismisses it. showAsDropDown resizes the popup so it runs
 * from the anchor down to the bottom of the screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.R;

import java.util.List;

public class DiagnosisPopup extends PopupWindow {
    private DiagnosisAdapter adapter;
    RecyclerView diagnosisList;

    public DiagnosisPopup(Context context, List<String> mSearchDiagnosisList, OnDiagnosisSelectListener listener) {
        super(context);
        // The click lambda passes this popup to the listener so the caller can dismiss it after a
        // choice.
        this.adapter = new DiagnosisAdapter(
                data -> onItemSelected(listener, data)
        );
        adapter.replaceItems(mSearchDiagnosisList);
        initView();
    }

    private void onItemSelected(OnDiagnosisSelectListener listener, String data) {
        listener.onSelected(this, data);
    }

    protected void initView() {
        // Inflated from the app-wide context in ContextManager, not from the context given to the
        // constructor.
        View view = LayoutInflater.from(ContextManager.getContext()).inflate(R.layout.main_pop_select_diagnosis, null);
        this.setContentView(view);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A fully transparent background, so only the inflated layout is drawn.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        diagnosisList = view.findViewById(R.id.diagnosisRV);
        View v = view.findViewById(com.google.android.material.R.id.container);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiagnosisPopup.this.dismiss();
            }
        });
        diagnosisList.setLayoutManager(new LinearLayoutManager(ContextManager.getContext()));
        diagnosisList.addItemDecoration(new SpacingItemDecoration2(ContextManager.getContext(), 0, DensityUtils3.dipToPx(ContextManager.getContext(), 1.0F), 0xffe5e5e5));
        diagnosisList.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Height runs from the anchor's bottom edge to the bottom of the display. For example,
            // a 1920 px display and an anchor ending at 400 px give 1520 px. Below API 24 the
            // height stays MATCH_PARENT.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public interface OnDiagnosisSelectListener {
        void onSelected(PopupWindow popupWindow, String data);
    }
}
