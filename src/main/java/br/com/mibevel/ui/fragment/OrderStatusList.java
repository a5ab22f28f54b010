/*
 * Loads a client's purchase history with its token and lists each order's date, id, value and
 * status. onCreateView shows a loading dialog and starts the request. updateOrderList then fills
 * the list, and any failure goes to handleServiceError. Tapping a row opens either the coupons
 * fragment or the order detail fragment for that purchase, chosen by a global config flag.
 */
package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.AdditionalClientData;
import br.com.mibevel.framework.model.ClientPurchase;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.framework.service.ServiceErrorHandler;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.adapter.OrderListAdapter;
import br.com.mibevel.ui.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderStatusList extends Fragment {

    private static final String LOG_TAG = "OrderStatusList";

    Context context;
    /**
     * Token sent with each history request; it comes only from newInstance and is kept across
     * configuration changes by the retained instance.
     */
    String clientToken;
    OrderListAdapter orderListAdapter;

    ListView listView;
    TextView errorMessage;


    public static OrderStatusList newInstance(Context context, String clientToken){
        OrderStatusList fragment = new OrderStatusList();
        fragment.clientToken = clientToken;
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so clientToken survives a configuration change; context is
        // taken again from the current activity in onCreateView.
        // onCreateView still requests the list again each time the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_status_list, container, false);
        // Refreshed from the current activity, so toasts, dialogs and adapters never use the
        // context of a destroyed activity.
        context = getActivity();

        // The loading dialog is closed in onCompleted on success and in onError on failure,
        // which also reports the failure.
        Methods.showLoadingDialog(context);

        listView = (ListView) v.findViewById(R.id.order_list);
        errorMessage = (TextView) v.findViewById(R.id.error_message);

        Client client = new Client();
        // Every new view starts its own request; results are delivered on the main thread, where
        // views may be touched.
        client.getApi().getAdditionalClientInformation(clientToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AdditionalClientData>() {

                    @Override
                    public void onCompleted() {
                        Methods.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Methods.dismissLoadingDialog();
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(AdditionalClientData additionalClientData) {
                        // Receives the purchases of the single reply; onCompleted then closes the
                        // loading dialog.
                        updateOrderList(additionalClientData.getPurchases());

                    }
                });

        return v;
    }


    /**
     * clientPurchases is final so the click handler can map a row position back to the same
     * purchase. Row i shows, and opens, element i.
     */
    private void updateOrderList(final List<ClientPurchase> clientPurchases) {

        // Matched by index with the ids below; "order_status" goes to the order_description view.
        String from[] = new String[]{
            "order_date",
            "order_id",
            "order_value",
            "order_status",
        };

        int to[] = new int[] {
            R.id.order_date,
            R.id.order_id,
            R.id.order_value,
            R.id.order_description,
        };

        List<HashMap<String,String>> fillMaps = new ArrayList<>() ;

        for(ClientPurchase cp : clientPurchases){
            HashMap<String, String> map = new HashMap<>();
            map.put("order_date", Methods.convertDate(cp.getCreationDate()));
            map.put("order_id", cp.getOrderId());
            map.put("order_value", Methods.floatToStringCurrency(cp.getDValue()));
            map.put("order_status", cp.getStatusDescription());
            fillMaps.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(context, fillMaps, R.layout.order_list_adapter, from, to);

        listView.setAdapter(adapter);
        // The list becomes visible only once data has arrived.
        listView.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The flag is read at click time, so a config change affects the next tap without
                // rebuilding the list.
                if(MibevelConfig.getInstance().isHasCoupons()) {
                    // Desvio para o fragment com a lista de cupons
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    ClientPurchase cp = clientPurchases.get(i);
                    CouponsItemsFragment couponsItemsFragment = CouponsItemsFragment.newInstance(context, cp);
                    // Added over android.R.id.content and put on the back stack, so Back removes
                    // it and shows the list again.
                    fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .add(android.R.id.content, couponsItemsFragment)
                            .addToBackStack(null)
                            .commit();
                }else{
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    ClientPurchase cp = clientPurchases.get(i);
                    OrderStatusDetail orderStatusDetail = OrderStatusDetail.newInstance(context, cp);
                    // OrderStatusDetail is a DialogFragment, but added into a container instead of
                    // through show(), so its view sits in android.R.id.content rather than in a
                    // separate dialog window.
                    fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .add(android.R.id.content, orderStatusDetail)
                            .addToBackStack(null)
                            .commit();
                }

            }
        });
    }

    /**
     * Reads the HTTP status when the error is a RetrofitError with a response. Otherwise the empty
     * catch keeps -1 and the default branch runs. For example, a 401 logs the client out and shows
     * the service's error text.
     */
    private void handleServiceError(Throwable e){
        int errorCode = -1;
        try {
            errorCode = ((RetrofitError) e).getResponse().getStatus();
        } catch (Exception e1) {
        }

        switch (errorCode) {

            // Não autorizado: desloga o cliente
            case 401:
                Methods.logoutClient(context);
                // Reaching 401 means the earlier cast to RetrofitError succeeded, so this cast
                // holds too.
                String errorMessage = ServiceErrorHandler.getErrorMessage((RetrofitError) e);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                break;

            // Tratamento padrão.
            default:
                // Shows the exception's own message; no logout happens for non-401 failures.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
