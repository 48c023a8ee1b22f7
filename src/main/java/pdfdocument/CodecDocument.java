/*
 * Contract for a loaded document: page count, page access by index, and release.
 */
package pdfdocument;

public interface CodecDocument
{
	int getPageCount();

    CodecPage getPage(int pageIndex);

    void recycle();
}
