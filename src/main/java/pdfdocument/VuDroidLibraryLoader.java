/*
 * Loads the native vudroid library at most once, guarded by a static flag.
 */
package pdfdocument;

public class VuDroidLibraryLoader
{
	private static boolean alreadyLoaded = false;

    static public void load()
    {
        // Later calls see the flag set and return without loading again.
        if (!alreadyLoaded)
        {
            System.loadLibrary("vudroid");
            alreadyLoaded = true;
        }
    }
}
