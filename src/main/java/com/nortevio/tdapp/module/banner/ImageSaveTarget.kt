/*
 * Copies the file Glide downloaded into BannerModel.rootDir under the given name, which is the
 * local path the stored launch ad points to.
 */
package com.nortevio.tdapp.module.banner

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

class ImageSaveTarget internal constructor(private val fileName: String) : SimpleTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        //create directory
        val root = File(BannerModel.rootDir)
        if (!root.exists()) {
            // mkdir creates only the last directory level.
            root.mkdir()
        }

        //将图片保存到本地
        val currentFile = File(root.toString() + File.separator + fileName)
        var `in`: InputStream? = null
        var out: FileOutputStream? = null
        try {
            `in` = FileInputStream(resource)
            out = FileOutputStream(currentFile)
            // Copies in 1 KB chunks until read returns -1.
            val buffer = ByteArray(1024)
            var count = `in`.read(buffer)
            while (count != -1) {
                out.write(buffer, 0, count)
                count = `in`.read(buffer)
            }

        } catch (e: Exception) {
            // Failures are only printed; nothing is reported back, so savedLaunchAd keeps finding
            // no file and returns null.
            e.printStackTrace()
        } finally {
            try {
                `in`?.close()
                out?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
