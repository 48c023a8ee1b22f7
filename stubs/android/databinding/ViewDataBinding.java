/*
 * Stand-in for the data-binding runtime library (android.databinding): see DataBinderMapper.
 */
package android.databinding;

import android.view.View;

/** Base of the generated binding classes: holds the root view of one inflated layout. */
public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Releases observed variables; the app's layouts declare none, so nothing is held. */
    public void unbind() {
    }
}
