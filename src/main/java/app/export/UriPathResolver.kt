package app.export

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import app.pen.util.PathConfig
import java.io.File

/**
 * Turns a picked file's Uri into a file path: a file Uri's own path, a content Uri's data column,
 * else a copy of its content in the cache folder under its display name.
 */
object UriPathResolver {
    fun getPath(context: Context, uri: Uri): String? {
        if ("file".equals(uri.scheme, true)) return uri.path
        val resolver = context.contentResolver
        var name = "picked_file"
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (data >= 0 && !cursor.isNull(data)) return cursor.getString(data)
                val display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (display >= 0 && !cursor.isNull(display)) name = cursor.getString(display)
            }
        }
        val input = resolver.openInputStream(uri) ?: return null
        val out = File(PathConfig.getCachePath(), name)
        input.use { src -> out.outputStream().use { src.copyTo(it) } }
        return out.absolutePath
    }
}
