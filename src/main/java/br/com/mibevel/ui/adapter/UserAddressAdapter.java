package br.com.mibevel.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The client's addresses as formatted texts, one row each. resource is a layout whose root is a
 * TextView; getView inflates it with no parent, so rows can be added to any container.
 */
public class UserAddressAdapter extends ArrayAdapter<String> {

    public UserAddressAdapter(Context context, int resource) {
        super(context, resource);
    }
}
