/*
 * Shows one purchase in a dialog: its number, money totals, date, status, delivery address and one
 * row per product. Everything is read from the ClientPurchase passed to newInstance. Product rows
 * are built with a SimpleAdapter but added straight into a LinearLayout, so every row exists at
 * once, with no recycling.
 */
package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import br.com.mibevel.framework.model.ClientPurchase;
import br.com.mibevel.framework.model.Detail;
import br.com.mibevel.framework.model.Product;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderStatusDetail extends DialogFragment {

    /**
     * Set only through newInstance; onCreateView dereferences it without a check, so the fragment
     * needs it before its view is built.
     */
    ClientPurchase clientPurchase;
    Context context;

    public static OrderStatusDetail newInstance(Context context, ClientPurchase clientPurchase){
        OrderStatusDetail fragment = new OrderStatusDetail();
        fragment.clientPurchase = clientPurchase;
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_status_detail, container, false);

        ImageView dismissButton = (ImageView) v.findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Detail orderDetail = clientPurchase.getDetail();
        // Subtotal and total arrive as objects whose text may use a comma decimal separator. For
        // example, "12,50" becomes "12.50" and parses to 12.5. Text that is still not a number
        // makes Float.parseFloat throw NumberFormatException.
        String subtotal = orderDetail.getSubtotal().toString();
        String subtotalreplace = subtotal.replace(",", ".");

        String total = orderDetail.getTotal().toString();
        String totalreplace = total.replace(",", ".");

        ((TextView) v.findViewById(R.id.order_number)).setText(getString(R.string.label_order_with_id, clientPurchase.getOrderId()));
        ((TextView) v.findViewById(R.id.order_subtotal)).setText(Methods.floatToStringCurrency(Float.parseFloat(subtotalreplace)));
        ((TextView) v.findViewById(R.id.order_discount)).setText(Methods.floatToStringCurrency(orderDetail.getDDiscount()));
        ((TextView) v.findViewById(R.id.order_shipping)).setText(Methods.floatToStringCurrency(orderDetail.getDShipping()));
        ((TextView) v.findViewById(R.id.order_total)).setText(Methods.floatToStringCurrency(Float.parseFloat(totalreplace)));
        ((TextView) v.findViewById(R.id.order_date)).setText(Methods.convertDate(clientPurchase.getCreationDate()));
        ((TextView) v.findViewById(R.id.order_status)).setText(clientPurchase.getStatusDescription());
        ((TextView) v.findViewById(R.id.order_address)).setText(orderDetail.getAddress().toFormattedString());

        // Keys pair with the view ids in "to" by index, so both arrays must keep the same order
        // and length.
        String from[] = new String[]{
                "name",
                "quantity",
                "value",
        };

        int to[] = new int[] {
                R.id.product_name,
                R.id.product_quantity,
                R.id.product_value,
        };

        List<HashMap<String,String>> fillMaps = new ArrayList<>() ;

        // One map per product, in the order getProducts returns them. Quantity is shown as given,
        // while value is formatted as currency.
        for(Product p : orderDetail.getProducts()){
            HashMap<String, String> map = new HashMap<>();
            map.put("name", p.getName());
            map.put("quantity", p.getQuantity());
            map.put("value", Methods.floatToStringCurrency(p.getDValue()));
            fillMaps.add(map);
        }

        // Uses the context passed to newInstance, not the current activity.
        SimpleAdapter adapter = new SimpleAdapter(context, fillMaps, R.layout.order_detail_product_list, from, to);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.order_items);

        // Each row is inflated fresh, with no view to reuse and no parent, and appended in adapter
        // order.
        for (int i = 0, max = adapter.getCount(); i < max; i++)
            ll.addView(adapter.getView(i, null, null));

        return v;
    }
}
