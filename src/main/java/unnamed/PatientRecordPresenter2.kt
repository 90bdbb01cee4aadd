/*
 * Sends patient record form values to the record API and loads the relation dictionary that fills
 * the tag list. createRecord builds a new PatientRecord, while saveRecord writes the values into
 * the given record and uploads it with updateRecordExt. Both show a cancelable progress dialog,
 * pass the returned record to view.showRecord, and call view.showLoading when the server answers
 * with status 20010003. Birth dates go through parseDate and are sent as epoch milliseconds. Every
 * request is added to one CompositeSubscription that onDestroy unsubscribes.
 */
package unnamed

import android.text.TextUtils
import com.ralvonia.bj.network.exception.ResponseException
import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.core.account.entity.Sex
import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import rx.subscriptions.CompositeSubscription
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Presenter for【创建/编辑问诊人】页面
 */
class PatientRecordPresenter2(var view: PatientRecordContract.PatientRecordView) :
    PatientRecordContract.PatientRecordPresenter {

    private val subscriptions = CompositeSubscription()

    /**
     * The sex is sent as the string form of its bjSex, and the relation as the selected tag's
     * bizCode, or null if no tag was picked.
     */
    override fun createRecord(
        name: String?,
        birthDate: String?,
        sex: Sex?,
        tags: CommonInputTags?,
        defaultFlag: String?,
        idCard: String?
    ) {

        // A birthDate that fails to parse is sent as null. A null sex is
        // sent as null.
        val record = PatientRecord.Builder()
            .setIdCard(idCard)
            .setDefaultFlag(defaultFlag)
            .setName(name)
            .setBirthDate(
                parseDate(
                    birthDate
                )?.time
            )
            .setSex(
                sex?.bjSex?.toString()
            )
            .setRelation(tags?.bizCode)
            .build()

        val subscription = ApiServices.getRecordApi()
            .createRecord(record)
            .map { Pretreat.pretreat(it) }
            .compose(RxProgressDialog.bindCancelableLegacy("创建问诊人", null))
            .subscribe(object : ErrorSubscriber<Any>() {
                override fun onNext(record: Any) {
                    view.showRecord(record as PatientRecord)
                }

                override fun onError(e: Throwable?) {
                    // The base ErrorSubscriber handling runs first; the status check below only
                    // adds to it.
                    super.onError(e)
                    // Errors that are not a ResponseException, or that carry no status, stop here
                    // after the default handling.
                    val status = (e as? ResponseException)?.status ?: return
                    if (status.code == 20010003) {
                        view.showLoading()
                    }
                }
            })

        subscriptions.add(subscription)

    }

    override fun saveRecord(
        record: PatientRecord?,
        name: String?,
        birthDate: String?,
        sex: Sex?,
        tags: CommonInputTags?,
        defaultFlag: String?,
        idCard: String?,
        flag: Boolean
    ) {
        // With a null record nothing is changed and no request is sent.
        record?.run {
            this.name = name
            /**
             * An unparsable date gives null here, which replaces any birth date the record already
             * had.
             */
            this.birthDate = parseDate(
                birthDate
            )?.time
            this.sex = sex?.bjSex?.toString()
            this.relation = tags?.bizCode
            this.defaultFlag = defaultFlag

            //本地有idCard且页面的idCard为空时，本地idCard清空
            if (!TextUtils.isEmpty(this.idCard) && TextUtils.isEmpty(idCard)) {
                this.idCard = ""
            } else {
                // In all other cases the page value is copied as it is, so a null from the page
                // stays null when the record had no idCard.
                this.idCard = idCard
            }

            val subscription = ApiServices.getRecordApi()
                .updateRecordExt(this)
                .map { Pretreat.pretreat(it) }
                .compose(RxProgressDialog.bindCancelableLegacy("正在保存信息", null))
                .subscribe(object : ErrorSubscriber<Any>() {
                    override fun onNext(record: Any) {
                        view.showRecord(record as PatientRecord)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        val status = (e as? ResponseException)?.status ?: return
                        if (status.code == 20010003) {
                            view.showLoading()
                        }
                    }
                })
            subscriptions.add(subscription)
        }
    }

    override fun parseDate(dateString: String?): Date? {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls.
        val format = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
        return try {
            // Null or malformed input throws and gives null. Trailing text is ignored, so
            // "1990-05-01abc" still gives 1 May 1990.
            format.parse(dateString)
        } catch (e: Exception) {
            Logger.e("DateUtils cannot parse date from $dateString")
            null
        }
    }

    override fun formatDate(date: Date?): String? {
        // A null date gives null; a Date for 1 May 1990 gives "1990-05-01", the same pattern that
        // parseDate reads.
        return date?.let { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(it) }
    }


    override fun loadRecord() {
        // Requests the "relation" dictionary; the result is cast to a list of CommonInputTags and
        // shown as tags.
        val subscription = ApiServices.getRecordApi().listDict("relation")
            .map { Pretreat.pretreat(it) }
            .compose(RxProgressDialog.bindProgress())

            .subscribe(object : ErrorSubscriber<Any>() {

                // No onError override, so failures get only the default ErrorSubscriber handling
                // and the tag list is left unchanged.
                override fun onNext(recordTags: Any?) {
                    view.showSymptomTags(recordTags as List<CommonInputTags>?)
                }
            })
        subscriptions.add(subscription)
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
    }

    companion object {
        private const val DATE_PATTERN = "yyyy-MM-dd"
    }
}
