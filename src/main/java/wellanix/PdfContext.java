/*
 * Opens files as CodecDocuments by delegating to PdfDocument with an empty second argument. The
 * vudroid native library is loaded when the class initializes.
 */
package wellanix;

import android.content.ContentResolver;

import pdfdocument.CodecDocument;
import pdfdocument.VuDroidLibraryLoader;

public class PdfContext
{
	static
    {
        // Runs once at class initialization, before any method here can be called.
        VuDroidLibraryLoader.load();
    }

    public CodecDocument openDocument(String fileName)
    {
        return PdfDocument.openDocument(fileName, "");
    }

    public void recycle()
    {
    }

    public void setContentResolver(ContentResolver contentResolver)
    {
    }
}
