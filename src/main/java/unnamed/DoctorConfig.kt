/*
 * Holds the app key and builds the delClause address from UrlConfig.hybridUrl.
 */
package unnamed

object DoctorConfig {
    lateinit var GZ_DELCLAUSE: String

    val appKey = "jkDoctorMini"

    init {
        GZ_DELCLAUSE = UrlConfig.hybridUrl + "delClause"
    }

}
