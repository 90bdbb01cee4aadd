/*
 * Loads the medicine packs of a batch for the logged-in patient. For a scanned doctor code, it
 * first loads the doctor's card, then registers the scan and lists the batch the scan returns.
 * Each request runs on the io scheduler and reports on the main thread, and destroy ends all of
 * them through one CompositeSubscription. Failures reach view.showCollectState with the error text
 * and true.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The medicine suggestions (UseMedicinalActivity): the packs of a batch, or, from a doctor's code,
 * the doctor's card and the batch the scan makes for the patient.
 */
public class UseMedicinalPresenter implements BasePresenter {
    private final PrescriptionContract2.PrescriptionDetailView view;
    /**
     * Once destroy has unsubscribed it, any later add is unsubscribed at once, so requests made
     * after destroy never deliver.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public UseMedicinalPresenter(PrescriptionContract2.PrescriptionDetailView view) {
        this.view = view;
    }

    /** The packs of the batch; a "TB" batch holds template snapshots. */
    public void getMedicinalList(String batchCode, String doctorId) {
        UserInfo userInfo = AccountService.getInstance().getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("batchCode", batchCode);
        // A missing user or user id is sent as an empty patientId rather than stopping the
        // request.
        params.put("patientId", userInfo == null || TextUtils.isEmpty(userInfo.getUserid()) ? "" : userInfo.getUserid());
        // Prefix type 2 picks the snapshot endpoint, and any other type picks the plain pack
        // endpoint. Either answer passes through Pretreat.pretreat before reaching showMedicines.
        Observable<List<MutUseMedicinalBean>> call = (OrderPrefixUtil.getPrefixType(batchCode) == 2
                ? ApiServices.getCommonApi().getSnapshotBatchPackRecord(params)
                : ApiServices.getCommonApi().getBatchPackRecord(params)).map(Pretreat::pretreat);
        subscriptions.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showMedicines, e -> view.showCollectState(e.getMessage(), true)));
    }

    /**
     * The doctor's card, then the scan of the doctor's code for this patient (appScanAppQrcode),
     * whose batch the screen keeps and lists.
     */
    public void getDoctorInfo(String doctorId, String firstScan) {
        UserInfo userInfo = AccountService.getInstance().getUserInfo();
        // Without a logged-in user id nothing is requested and the view gets no callback.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserid())) {
            return;
        }
        subscriptions.add(DoctorInfoFetcher.fetchDoctorInfo(doctorId, null, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doctorInfo -> {
                    view.showDoctorInfo(doctorInfo);
                    // The scan starts from the card's success callback, after the card is shown,
                    // so a failed card fetch means no scan.
                    scanDoctor(userInfo, doctorId, firstScan);
                }, e -> view.showCollectState(e.getMessage(), true)));
    }

    private void scanDoctor(UserInfo userInfo, String doctorId, String firstScan) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", userInfo.getUserid());
        params.put("doctorId", doctorId);
        // The customer name falls back from nickname to username to login name, and is sent empty
        // when all three are empty.
        String customerName = userInfo.getNickname();
        if (TextUtils.isEmpty(customerName)) {
            customerName = userInfo.getUsername();
        }
        if (TextUtils.isEmpty(customerName)) {
            customerName = userInfo.getLoginname();
        }
        params.put("customerName", TextUtils.isEmpty(customerName) ? "" : customerName);
        // A null firstScan is sent as an empty string.
        params.put("isFirstScan", firstScan == null ? "" : firstScan);
        subscriptions.add(ApiServices.getCommonApi().scanAppQrcode(params)
                .map(Pretreat::pretreat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (info != null && !TextUtils.isEmpty(info.getBatchCode())) {
                        // The batch code goes to view.showError, then that batch's packs load
                        // through getMedicinalList with the same doctor id.
                        view.showError(info.getBatchCode());
                        getMedicinalList(info.getBatchCode(), doctorId);
                    } else {
                        // With no answer or no batch code, the view gets an empty message with
                        // false.
                        view.showCollectState("", false);
                    }
                }, e -> view.showCollectState(e.getMessage(), true)));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
    }
}
