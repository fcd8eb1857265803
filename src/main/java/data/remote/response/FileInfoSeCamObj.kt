/*
 * Gson maps the JSON key name to fileName; isSelected is local selection state that starts false.
 */
package data.remote.response

import com.google.gson.annotations.SerializedName

data class FileInfoSeCamObj(
    @SerializedName("name")
    val fileName: String,
    var isSelected: Boolean = false
)
