/*
 * Stand-in for the data-binding runtime library (android.databinding), which no registry serves at
 * a version with collectDependencies: a small working replacement with the members that the app
 * and its generated binding classes call.
 */
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Maps a layout and its root view to the binding class generated for that layout. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** The mappers of the libraries this module depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
