/*
 * Opens the system share chooser for an ACTION_SEND intent, either for a file on disk or for text
 * with an optional image URI. shareSimpleFile turns the path into a content URI through
 * FileProvider, while shareMsg passes the given URI on directly. Both log any failure to start the
 * chooser and rethrow it to the caller.
 */
package app.pen.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.log.Logger
import java.io.File

object ShareUtils {
    val TAG = ShareUtils::class.java.simpleName


    fun shareSimpleFile(context: Context, path: String, msgTitle: String, msgText: String, showShareTitle: String) {
        val file = File(path)
        // A missing file throws NullPointerException before any intent is built.
        if (!file.exists()) {
            throw NullPointerException()
        }
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, msgTitle)
        shareIntent.putExtra(Intent.EXTRA_TEXT, msgText)
        //分享的内容
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        // The authority packageName + ".fileprovider" must match a provider declared for the app;
        // getUriForFile throws IllegalArgumentException when the file lies outside its configured
        // paths.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.type = "*/*"
        try {
            context.startActivity(Intent.createChooser(shareIntent, showShareTitle))
        } catch (e: Exception) {

            Logger.errorWithThrowable(TAG, "shareSimpleFile", e)
            throw e
        }
    }

    fun shareMsg(context: Context, activityTitle: String, msgTitle: String, msgText: String, imgUri: Uri? = null) {
        val intent = Intent(Intent.ACTION_SEND)
        if (imgUri == null) {
            intent.type = "text/plain" // 纯文本
        } else {
            intent.type = "image/jpg"
            intent.putExtra(Intent.EXTRA_STREAM, imgUri)
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle)
        intent.putExtra(Intent.EXTRA_TEXT, msgText)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(Intent.createChooser(intent, activityTitle))
        } catch (e: Exception) {

            Logger.errorWithThrowable(TAG, "shareMsg", e)
            throw e
        }
    }
}
