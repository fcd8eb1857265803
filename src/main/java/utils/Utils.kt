/*
 * Small UI helpers: a snackbar colored by outcome and a dp-to-pixel conversion, plus a generic
 * JSON parse through Gson.
 */
package utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object Utils {
    private val gson: Gson by lazy { Gson() }

    fun showSnackBar(context: Context, view: View, resultDescription: String, isError: Boolean = true) {
        val snackBar: Snackbar = Snackbar.make(view, resultDescription, Snackbar.LENGTH_SHORT)
        // Errors are the default (isError = true) and get dark red; passing false gives dark
        // green.
        snackBar.view.setBackgroundColor(
            ContextCompat.getColor(
                context, if (isError) android.R.color.holo_red_dark else android.R.color.holo_green_dark
            )
        )
        snackBar.show()
    }

    /**
     * dp to pixels at the activity's screen density, e.g. 300 dp at density 2.0 gives 600.
     */
    fun convertDpToPixel(dp: Int, activity: Activity): Int =
        (dp * activity.resources.displayMetrics.density).toInt()

    /**
     * Because T is reified, the anonymous TypeToken keeps the full generic type, so a target like
     * List<Foo> yields Foo elements.
     */
    inline fun <reified T> fromJsonToObject(gson: Gson, json: String): T {
        return gson.fromJson(json, object : TypeToken<T>(){}.type)
    }
}
