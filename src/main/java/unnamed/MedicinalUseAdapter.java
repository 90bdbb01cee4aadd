package unnamed;

import android.content.Context;

/**
 * The prescriptions of a suggestion pack (MutSubUseMedicinalActivity); the rows of PrescriptionAdapter.
 */
public class MedicinalUseAdapter extends PrescriptionAdapter {

    public MedicinalUseAdapter(Context context, PrescriptionContract2.ShareCallback listener) {
        super(context, listener);
    }
}
