// Stand-in for the Pdfium renderer: checks the PDF header and counts the pages of a document.
package com.shockwave.pdfium

import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException

class PdfDocument(val fd: ParcelFileDescriptor, val password: String?, val pageCount: Int)

class PdfiumCore {
    fun h(fd: ParcelFileDescriptor, password: String?): PdfDocument {
        val text = FileInputStream(fd.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw IOException("File is not a PDF")
        return PdfDocument(fd, password, Regex("/Type\\s*/Page(?!s)").findAll(text).count())
    }
}
