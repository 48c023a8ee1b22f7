/*
 * Contract for opening a named file as a CodecDocument and releasing its resources.
 */
package pdfdocument;

import android.content.ContentResolver;

public interface CodecContext
{
	CodecDocument openDocument(String fileName);

    void recycle();

    void setContentResolver(ContentResolver contentResolver);
}
