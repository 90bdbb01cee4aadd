/*
 * Loads medicine-use data for a batch and a pack for the logged-in user and passes it to the view.
 * The batch code's prefix type decides which of two pack-record endpoints is called.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean;

import java.util.HashMap;
import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MedicinalUsePresenter implements MedicinalUseContract.MedicinalUsePresenterContract {
  private MedicinalUseContract.MedicinalUseView view;
  private CompositeSubscription compositeSubscription = new CompositeSubscription();

  public MedicinalUsePresenter(MedicinalUseContract.MedicinalUseView view) {
    this.view = view;
  }

  @Override public void loadMedicinalUse(String batchCode, String packId) {
    UserInfo userInfo = AccountService.getInstance().getUserInfo();
    // Without a logged-in user nothing is requested, and the view gets no callback.
    if (userInfo == null) {
      return;
    }
    // Null or empty arguments are sent as empty strings, so all three keys are present in the
    // request map.
    final HashMap hashMap = new HashMap();
    hashMap.put("batchCode", TextUtils.isEmpty(batchCode) ? "" : batchCode);
    hashMap.put("patientId", TextUtils.isEmpty(userInfo.getUserid()) ? "" : userInfo.getUserid());
    hashMap.put("packId", TextUtils.isEmpty(packId) ? "" : packId);
    // just plus flatMap builds the request only when the stream is subscribed, inside the
    // progress-dialog binding.
    Subscription subscription = Observable.just(batchCode)
        .flatMap(finalBatchCode1 -> requestMedicinalUse(hashMap, finalBatchCode1))
        .compose(RxProgressDialog.bindProgress())
        .subscribe(new ErrorSubscriber<MutUseMedicinalBean>() {
          @Override public void onNext(MutUseMedicinalBean mutUseMedicinal) {
            view.showMedicinalList(mutUseMedicinal);
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            view.onLoadFailed("网络异常");
          }
        });
    compositeSubscription.add(subscription);
  }

  /**
   * A "TB" batch is a batch of template snapshots, read from the snapshot pack record.
   */
  private static Observable requestMedicinalUse(HashMap hashMap, String finalBatchCode1) {
    // Prefix type 2 selects getSnapshotPackRecord; any other value selects getPackRecord.
    Observable<BaseResponse<MutUseMedicinalBean>> call = OrderPrefixUtil.getPrefixType(finalBatchCode1) == 2
        ? ApiServices.getCommonApi().getSnapshotPackRecord(hashMap) : ApiServices.getCommonApi().getPackRecord(hashMap);
    return call.map(Pretreat::pretreat);
  }

  @Override public void onDestroy() {
    // Unlike clear, unsubscribe leaves the composite closed: any subscription added later is
    // cancelled at once, so this presenter cannot load again.
    compositeSubscription.unsubscribe();
  }
}
