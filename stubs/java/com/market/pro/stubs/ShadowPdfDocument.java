package com.market.pro.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the platform PdfDocument under Robolectric, which has no native PDF writer.
 * Each page is a Canvas over a white Bitmap of the page size; writeTo writes a "%PDF-1.4" marker
 * followed by the pages as PNG. Tests read what was drawn through {@link #lastPages()}.
 * Registered in robolectric.properties: shadows=com.market.pro.stubs.ShadowPdfDocument
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private static volatile List<Bitmap> last = Collections.emptyList();

    @RealObject private PdfDocument real;

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private PdfDocument.Page current;
    private boolean closed;

    /** Page bitmaps of the document that most recently started a page. */
    public static List<Bitmap> lastPages() {
        return Collections.unmodifiableList(new ArrayList<>(last));
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        check();
        if (current != null) throw new IllegalStateException("Previous page not finished!");
        Bitmap bmp = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        current = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(bmp)),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
        bitmaps.add(bmp);
        last = bitmaps;
        return current;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        check();
        if (page == null || page != current) throw new IllegalStateException("invalid page");
        ReflectionHelpers.setField(page, "mCanvas", null); // the page reads as finished
        pages.add(page.getInfo());
        current = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        check();
        if (current != null) throw new IllegalStateException("Current page not finished!");
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        for (Bitmap b : bitmaps) b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.write("\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return Collections.unmodifiableList(pages);
    }

    @Implementation
    protected void close() {
        if (!closed) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(real, "mCloseGuard"), "close");
        closed = true;
        current = null;
    }

    private void check() {
        if (closed) throw new IllegalStateException("document is closed!");
    }
}
