package unnamed;

import android.content.Context;

/**
 * What the drug list of a prescription card (PrescriptionDetailAdapter) needs from its card.
 */
public interface PrescriptionDetailContract {
    interface PrescriptionView {
        /** An amount changed: the card recomputes its price. */
        void refresh();

        Context getContext();
    }
}
