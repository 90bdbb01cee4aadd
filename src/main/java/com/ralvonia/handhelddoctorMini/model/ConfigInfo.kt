/*
 * Plain holder for one configuration entry's type and status, both null until set.
 */
package com.ralvonia.handhelddoctorMini.model

class ConfigInfo {
    var confType: String? = null
    var confStatus: String? = null
}
