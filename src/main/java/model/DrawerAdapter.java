package model;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

/**
 * Adapter over the drawer's entries, one DrawerItemModel a row.
 */
public class DrawerAdapter extends ArrayAdapter<DrawerItemModel> {

    public DrawerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull DrawerItemModel[] items) {
        super(context, resource, items);
    }
}
