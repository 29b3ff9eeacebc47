// Host stand-in (test scope): the page half of ShadowPdfRenderer. Gives the page's size in
// points and renders it with PDFBox, scaled to fill the bitmap, into the bitmap's pixels.
package com.quarevex.alburhan.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

	private PDDocument document;
	private int index;
	private PDRectangle size;

	@Implementation
	protected void __constructor__(PdfRenderer renderer, int index) {
		ShadowPdfRenderer shadowRenderer = Shadow.extract(renderer);
		this.document = shadowRenderer.document;
		this.index = index;
		this.size = document.getPage(index).getMediaBox();
	}

	@Implementation
	protected int getWidth() {
		return (int) size.getWidth();
	}

	@Implementation
	protected int getHeight() {
		return (int) size.getHeight();
	}

	@Implementation
	protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
		int width = destination.getWidth();
		int height = destination.getHeight();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		// PDFBox clears the page to this colour first: transparent where the page paints nothing.
		graphics.setBackground(new Color(0, 0, 0, 0));
		try {
			new PDFRenderer(document).renderPageToGraphics(index, graphics,
					width / size.getWidth(), height / size.getHeight());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			graphics.dispose();
		}
		destination.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
	}

	@Implementation
	protected void close() {
	}
}
