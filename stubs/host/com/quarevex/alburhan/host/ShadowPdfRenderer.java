// Host stand-in (test scope): Robolectric's PdfRenderer needs the native pdfium library, which it
// does not have at SDK 35. This shadow does the work with PDFBox: it loads the document from the
// file descriptor and counts its pages; ShadowPdfRendererPage sizes and renders them. close()
// closes the document and the descriptor, as PdfRenderer does. Registered for every run in
// robolectric.properties.
package com.quarevex.alburhan.host;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

	@RealObject
	private PdfRenderer realRenderer;

	PDDocument document;
	private ParcelFileDescriptor input;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		this.input = input;
		// The stream is left open: closing it would close the caller's descriptor.
		document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
	}

	@Implementation
	protected int getPageCount() {
		return document.getNumberOfPages();
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] {PdfRenderer.class, int.class},
				new Object[] {realRenderer, index});
	}

	@Implementation
	protected void close() throws IOException {
		document.close();
		input.close();
	}
}
