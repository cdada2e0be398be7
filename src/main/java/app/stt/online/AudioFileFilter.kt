package app.stt.online

import java.io.File
import java.io.FileFilter

/**
 * Accepts the files of one audio type, by position in the developer screen's list: 0 WAV, 1 MP3,
 * 2 OGG.
 */
class AudioFileFilter(private val sttType: Int) : FileFilter {
    override fun accept(file: File) =
        file.isFile && file.extension.equals(listOf("wav", "mp3", "ogg").getOrElse(sttType) { "wav" }, true)
}
