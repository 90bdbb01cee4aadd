/*
 * Builds an Rx stream for a doctor's details. On a first chat with a known patient it also fetches
 * the doctor–patient relation and folds its binding flag and fee into the DoctorInfo. Both
 * responses pass through Pretreat::pretreat first.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.handhelddoctorMini.model.RelationInfo;
import com.ralvonia.handhelddoctorMini.model.health.DoctorInfo;
import rx.Observable;

/**
 * 获取医师信息工具
 */

public class DoctorInfoFetcher {

    public static Observable<DoctorInfo> fetchDoctorInfo(String doctorId, String patientId, boolean isFirstChat) {
        // The relation is requested only when a patient id is present and this is the first chat;
        // otherwise the plain doctor stream is returned.
        boolean needFetchRelation = !TextUtils.isEmpty(patientId) && isFirstChat;
        Observable<DoctorInfo> fetchDoctor = ApiServices.getCommonApi()
                .getDoctorDetail(doctorId)
                .map(Pretreat::pretreat);

        if (needFetchRelation) {
            // zip emits once both requests have emitted, and an error from either one ends the
            // combined stream with that error.
            return Observable.zip(
                    fetchDoctor,
                    ApiServices.getCommonApi()
                            .getRelationInfo(doctorId, patientId)
                            .map(Pretreat::pretreat),
                    (doctorInfo, relationInfo) -> mergeRelationInfo(doctorInfo, relationInfo)
            );
        } else {
            return fetchDoctor;
        }
    }

    private static DoctorInfo mergeRelationInfo(DoctorInfo doctorInfo, RelationInfo relationInfo) {
        if (relationInfo == null) {
            return doctorInfo;
        }
        doctorInfo.setPatientIsBindDoctor(relationInfo.isPatientIsBindDoctor());
        if (!TextUtils.isEmpty(relationInfo.getAskFee())) {
            try {
                // askFee must parse as a whole number: "30" sets 30, while "30.5" or other text is
                // ignored and the doctor's existing fee stays.
                doctorInfo.setAskFee(Integer.parseInt(relationInfo.getAskFee()));
            } catch (Exception ignore) { }
        }
        return doctorInfo;
    }
}
