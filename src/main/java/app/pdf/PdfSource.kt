/*
 * Opens a PdfDocument through a PdfiumCore, with an optional password.
 */
package app.pdf

import android.content.Context
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

interface PdfSource {
    fun createDocument(context: Context, pdfiumCore: PdfiumCore, password: String?): PdfDocument
}
