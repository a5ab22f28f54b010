/*
 * Lists store locations with their distance from the device. onCreateView creates the
 * StorePresenter and then, if fine location is granted, initializeMap takes the newest last-known
 * position across enabled providers before asking the presenter for stores. Otherwise it requests
 * the permission and leaves the next step to the host activity. The presenter answers through
 * getLocationOfStoresReturn, which builds name and address rows for a two-line SimpleAdapter. The
 * presenter is subscribed in onResume and unsubscribed in onPause.
 */
package br.com.mibevel.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import br.com.mibevel.framework.model.StoreLocation;
import br.com.mibevel.framework.presenter.StorePresenter;
import br.com.mibevel.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The store locations that StorePresenter loads, one row each with name, address and, once the
 * device's position is known, the distance to it. Without the location permission it is asked
 * for with request code 1; the host activity's answer calls initializeMap, or loads the stores
 * through getStorePresenter without a position.
 */
public class MapFragment extends Fragment implements StorePresenter.StoreInterface {

    /**
     * Created in onCreateView; the host activity reaches it through getStorePresenter.
     */
    private StorePresenter storePresenter;
    private ListView storeList;
    /**
     * Stays null until initializeMap finds a position; while null, rows show no distance.
     */
    private Location myLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        storeList = (ListView) view.findViewById(R.id.store_list);
        storePresenter = new StorePresenter(this);

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            initializeMap();
        } else {
            // The request goes through the activity, so the answer reaches
            // MapActivity.onRequestPermissionsResult with code 1, not this fragment.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        return view;
    }

    /**
     * Takes the device's last known position, when there is one, and loads the stores.
     */
    public void initializeMap() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            // true limits the list to enabled providers. Among their cached fixes the one with the
            // latest time wins, e.g. a fix with time 5000 replaces one with 3000.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (myLocation == null || location.getTime() > myLocation.getTime())) {
                    myLocation = location;
                }
            }
        } catch (SecurityException e) {
            // Thrown if the permission is missing; stores still load, only without distances.
            myLocation = null;
        }
        // Stores are requested whether or not a position was found.
        storePresenter.getLocationOfStores();
    }

    public StorePresenter getStorePresenter() {
        return storePresenter;
    }

    @Override
    public void getLocationOfStoresReturn(List<StoreLocation> listToReturn) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // A null result gives an empty list, replacing any rows shown before.
        if (listToReturn != null) {
            for (StoreLocation store : listToReturn) {
                Map<String, String> row = new HashMap<String, String>();
                row.put("name", store.Name);
                // An empty string stops "null" from appearing in the row when a distance is
                // appended.
                String address = store.Address != null ? store.Address : "";
                if (myLocation != null && store.Latitude != null && store.Longitude != null) {
                    float[] meters = new float[1];
                    Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(),
                            store.Latitude, store.Longitude, meters);
                    // distanceBetween gives metres, so 12345 m shows as " (12,3 km)" with the
                    // pt-BR comma.
                    address += String.format(new Locale("pt", "BR"), " (%.1f km)", meters[0] / 1000);
                }
                row.put("address", address);
                rows.add(row);
            }
        }
        // The keys "name" and "address" fill the two text lines of the platform's two-line item.
        storeList.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connects the presenter while the fragment is resumed; onPause disconnects it.
        storePresenter.subscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        storePresenter.unsubscribe();
    }
}
