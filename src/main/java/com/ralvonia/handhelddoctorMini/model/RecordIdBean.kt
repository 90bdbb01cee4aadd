/*
 * Holds one nullable id that starts as an empty string.
 */
package com.ralvonia.handhelddoctorMini.model

class RecordIdBean {
    var id: String? = ""
}
