/*
 * Passes each possible result point reported during ZXing decoding straight to the
 * MainViewfinderView given at construction, through its addPossibleResultPoint.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.ralvonia.handhelddoctorMini.zxing.view.MainViewfinderView;

public final class ViewfinderResultPointCallback implements ResultPointCallback{

    private final MainViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(MainViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
