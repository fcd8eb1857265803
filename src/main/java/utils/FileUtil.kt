package utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.peldano.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.apache.commons.io.FileUtils

object FileUtil {
    /**
     * Get the firmware file from content resolver
     *
     * @param context The context to access the content resolver
     * @param uri The URI to the firmware file
     * @return The firmware file
     */
    @Throws(IOException::class)
    fun getFirmware(context: Context, uri: Uri): File {
        // Get the file name
        val cursor = context.contentResolver.query(uri, null, null, null, null) ?: throw IllegalArgumentException("Cursor is empty")
        // A null projection returns all columns. With no rows there is no display name to read.
        if (cursor.count <= 0) {
            cursor.close()
            throw IllegalArgumentException("Cursor is empty")
        }
        cursor.moveToFirst()
        // Only the name is needed from the cursor, so it is closed, also when reading the name
        // throws, before the content stream is opened.
        val fileName = cursor.use {
            // Throws IllegalArgumentException if the provider offers no DISPLAY_NAME column.
            val fileNameColumn = it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
            // Keep only the last path segment so the name cannot escape the target directory
            File(it.getString(fileNameColumn)).name
        }

        // Create an input stream from the content resolver
        val inputStream = context.contentResolver.openInputStream(uri) ?: throw IOException("Unable to obtain input stream from URI")

        // Create an output file in the appropriate directory
        val outputFile = File(context.getExternalFilesDir(null)!!, fileName)

        // Copy the inputStream to the outputFile using Apache Commons IO
        FileUtils.copyInputStreamToFile(inputStream, outputFile)

        // Return the copied file
        return outputFile
    }

    /**
     * Create a jpg file from bitmap that can be shared with the other apps
     *
     * @param context The context to access the content resolver
     * @param fileName The file name that will be created
     * @param bitmap The bitmap that will be written as the file content
     */
    fun createSharableImageFromBitmap(context: Context, fileName: String, bitmap: Bitmap) {
        // Use different approach based on the Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Write the bitmap through the media store
            context.contentResolver?.run {
                // From Android Q on there is no direct path. MediaStore places the file under
                // Pictures/<se_cam string>.
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.se_cam)
                    )
                }
                // insert returns null on failure. Then nothing is written and no error is raised.
                val uri =
                    insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                val stream = uri?.let { openOutputStream(it) }
                stream?.use {
                    // 100 is the highest JPEG quality. The boolean result of compress is not
                    // checked.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
            }
        } else {
            // Before Q the file goes straight into public Pictures/<se_cam string>.
            val imagesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES + File.separator + context.getString(
                    R.string.se_cam
                )
            )
            if (!imagesDir.exists()) {
                // mkdirs also creates missing parent directories. Its result is ignored.
                imagesDir.mkdirs()
            }
            // FileOutputStream truncates an existing file of the same name.
            val image = File(imagesDir, fileName)
            FileOutputStream(image).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                // Direct file writes are not picked up by the gallery on their own, so a media
                // scan is requested.
                scanMedia(context, image.path) // To directly refresh gallery
            }
        }
    }

    /**
     * Generate a new file name
     *
     * @param pattern The date format of the file name
     * @param extension The extension appended to the file name
     */
    fun generateFileName(pattern: String = "yyyyMMdd_HHmmss", extension: String): String {
        // Locale.US keeps the digits ASCII on any device locale. The default pattern has second
        // resolution, so two calls in the same second give the same name.
        return SimpleDateFormat(pattern, Locale.US).format(Date()) + extension
    }

    private fun scanMedia(context: Context, path: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val file = File(path)
        mediaScanIntent.data = Uri.fromFile(file)
        context.sendBroadcast(mediaScanIntent)
    }
}
