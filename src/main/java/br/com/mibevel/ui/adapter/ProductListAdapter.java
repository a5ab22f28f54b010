package br.com.mibevel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.mibevel.framework.model.StoreShoplist;
import br.com.mibevel.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client's shopping lists, one checkbox each, to choose the lists a product is added to.
 * checkBoxes holds the ticked state by position; listsSelected maps each bound row's checkbox to
 * the id of the list it shows now.
 */
public class ProductListAdapter extends BaseAdapter {

    private Context context;
    private List<StoreShoplist> lists;
    private boolean[] checkBoxes;
    private Map<CheckBox, Integer> listsSelected = new HashMap<CheckBox, Integer>();

    public ProductListAdapter(Context context, List<StoreShoplist> lists) {
        this.context = context;
        this.lists = lists;
        this.checkBoxes = new boolean[lists.size()];
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_list_row, parent, false);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.list_check_box);
        // A recycled row keeps its checkbox: the old listener goes before the state of this
        // position is shown, and the map entry is pointed at this position's list.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(lists.get(position).getName());
        checkBox.setChecked(checkBoxes[position]);
        listsSelected.put(checkBox, lists.get(position).getId());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBoxes[position] = isChecked;
            }
        });
        return convertView;
    }

    public List<StoreShoplist> getLists() {
        return lists;
    }

    public boolean[] getCheckBoxes() {
        return checkBoxes;
    }

    public void setCheckBoxes(boolean[] checkBoxes) {
        this.checkBoxes = checkBoxes;
    }

    public Map<CheckBox, Integer> getListsSelected() {
        return listsSelected;
    }
}
