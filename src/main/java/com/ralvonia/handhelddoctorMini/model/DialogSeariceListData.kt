/*
 * Title and content come from the constructor; pic starts at 0 and may be null.
 */
package com.ralvonia.handhelddoctorMini.model

class DialogSeariceListData {
    var pic: Int? = 0
    var title: String
    var content: String

    constructor(title: String, content: String) {
        this.title = title
        this.content = content
    }
}
