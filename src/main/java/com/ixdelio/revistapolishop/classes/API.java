/*
 * Loads magazine data from a REST service through one shared Volley queue, unwraps each JSON reply
 * (first array element, one named field) with Gson, caches lists with Reservoir and reports
 * results through the listener interfaces declared below. The magazine list, page list and related
 * list each have a remote loader and a cache loader. The public request overloads pick which one
 * runs first, and the alternative flag lets that loader fall back once to the other, passing false
 * so there are at most two attempts. showError turns Volley failures into message text, and
 * showMessage displays text as a Snackbar or Toast, gated by the shared canDisplaySnackbar flag.
 */
package com.ixdelio.revistapolishop.classes;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.ixdelio.revistapolishop.R;
import com.ixdelio.revistapolishop.model.Magazine;
import com.ixdelio.revistapolishop.model.MagazinePage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API {

    public static final String TAG = "REVISTA_POLISHOP";
    /**
     * Captured once when the class is initialized and reused for the request queue, string lookups
     * and Toasts.
     */
    private static final Context context = CurrentApplication.getAppContext();
    /**
     * The base URL can be overridden through the magazine.api.url system property, or else the
     * built-in default is used. Every endpoint below is built from it when the class loads, so the
     * property has to be set before then to take effect.
     */
    private static final String URL_MAIN = System.getProperty("magazine.api.url", "https://magazines.example/api/v1");
    private static final String URL_MAGAZINES = URL_MAIN + "/ws_magazines";
    /**
     * The id is appended after the trailing slash, so id 7 requests URL_MAIN +
     * "/ws_magazines/1/7".
     */
    private static final String URL_SINGLE_MAGAZINE = URL_MAIN + "/ws_magazines/1/";
    private static final String URL_MAGAZINES_RELATED = URL_MAIN + "/ws_related_magazines/";
    private static final String URL_MAGAZINES_PAGES =
            URL_MAIN + "/ws_magazine_pages/magazine/";

    /**
     * Cache keys. The pages and related keys get the magazine id appended, so magazine 12's pages
     * are stored under MAGAZINE_PAGES_CACHE12 and each magazine has its own entry, while the full
     * list uses one fixed key.
     */
    private static final String MAGAZINE_LIST_CACHE = "MAGAZINE_LIST_CACHE";
    private static final String MAGAZINE_PAGES_CACHE = "MAGAZINE_PAGES_CACHE";
    private static final String MAGAZINE_RELATED_CACHE = "MAGAZINE_RELATED_CACHE";

    /**
     * Shared by all showMessage calls: it is false while a Snackbar from this class is attached,
     * and messages that arrive then are dropped rather than stacked.
     */
    private static boolean canDisplaySnackbar = true;

    private static RequestQueue sharedRequestQueue;

    /**
     * Lazily creates one queue for the whole app; synchronized so that concurrent first calls
     * cannot create two queues.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(context);
        }
        return sharedRequestQueue;
    }

    /**
     * Starts with the cache when preferredCache is true, or else with the network. Example: with
     * preferredCache true and the cache read failing, requestFromCache calls requestFromRemote
     * with alternative false, so a network error after that goes straight to onFail.
     */
    public static void request(RequestMagazinesListener listener, boolean preferredCache) {
        if (preferredCache) {
            requestFromCache(listener, true);
        } else {
            requestFromRemote(listener, true);
        }
    }

    /**
     * alternative is true only on the first attempt. Each fallback call passes false, which stops
     * the cache loader and the remote loader from calling each other in a loop.
     */
    private static void requestFromRemote(final RequestMagazinesListener listener,
            final boolean alternative) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_MAGAZINES,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON array whose first object holds the list
                            // under "magazine". An empty array or a missing key throws
                            // JSONException, which takes the fallback path below.
                            JSONArray array = new JSONArray(response);
                            response = array.getJSONObject(0).get("magazine").toString();
                            Type listType = new TypeToken<ArrayList<Magazine>>() {
                            }.getType();
                            // The TypeToken keeps the generic element type, so Gson builds
                            // Magazine objects rather than untyped maps.
                            ArrayList<Magazine> list = new Gson().fromJson(response, listType);
                            // date_range is filled in before caching, so lists read back from the
                            // cache already carry it.
                            populateDateRange(list);
                            // The cache write runs asynchronously, and onSuccess below is called
                            // without waiting for it. If the write fails, the same listener also
                            // gets onFail with the exception message, or an empty string when
                            // there is none.
                            Reservoir.putAsync(MAGAZINE_LIST_CACHE, list, new ReservoirPutCallback() {
                                @Override
                                public void onSuccess() {
                                    Log.i(TAG, "Cache success");
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    e.printStackTrace();
                                    String errorMessage = e.getMessage();
                                    if(errorMessage == null)
                                        errorMessage = "";
                                    listener.onFail(errorMessage);
                                }
                            });
                            listener.onSuccess(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply on the first attempt falls back to the cache; on
                            // the fallback attempt the listener gets an empty message.
                            if (alternative) {
                                requestFromCache(listener, false);
                            } else {
                                listener.onFail("");
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors also fall back once; only the final attempt passes the
                // server's message on.
                String errorMessage = showError(error);
                if (alternative)
                    requestFromCache(listener, false);
                else
                    listener.onFail(errorMessage);
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Returns the last list stored by requestFromRemote as it was stored, with no freshness check.
     * On a read failure it either tries the network once (alternative true) or ends with
     * onFail("").
     */
    private static void requestFromCache(final RequestMagazinesListener listener, final boolean alternative) {
        Type listOfMagazinesType = new TypeToken<ArrayList<Magazine>>() {
        }.getType();
        Reservoir.getAsync(MAGAZINE_LIST_CACHE, listOfMagazinesType, new ReservoirGetCallback<ArrayList<Magazine>>() {
            @Override
            public void onSuccess(ArrayList<Magazine> list) {
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(Exception e) {
                if (alternative)
                    requestFromRemote(listener, false);
                else {
                    listener.onFail("");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Not backed by the cache and has no fallback: any parse or network failure goes straight to
     * onFail.
     */
    public static void requestSingleMagazine(int idMagazine, final RequestSingleMagazineListener listener) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_SINGLE_MAGAZINE + idMagazine,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            response = array.getJSONObject(0).get("magazine").toString();
                            // The "magazine" value is parsed as an array and only its first
                            // element is used. An empty array throws
                            // ArrayIndexOutOfBoundsException, which is caught below and reported
                            // as onFail("").
                            Magazine magazine = new Gson().fromJson(response, Magazine[].class)[0];
                            applyDateRange(magazine);
                            listener.onSuccess(magazine);
                        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            listener.onFail("");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = showError(error);
                listener.onFail(errorMessage);
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private static void populateDateRange(ArrayList<Magazine> list) {
        for (Magazine magazine : list) {
            applyDateRange(magazine);
        }
    }

    /**
     * Takes the part before "T" of each yyyy-MM-ddThh:mm:ss value and reorders its fields, so the
     * result has the form "dd/MM/yyyy - dd/MM/yyyy". Both dates have to be non-null and hold at
     * least three dash-separated parts; otherwise this throws.
     */
    private static void applyDateRange(final Magazine magazine) {
        String start = magazine.start_date;
        String end = magazine.end_date;

        String[] arrayStart = start.split("T")[0].split("-");
        String[] arrayEnd = end.split("T")[0].split("-");

        String dayStart = arrayStart[2];
        String monthStart = arrayStart[1];
        String yearStart = arrayStart[0];

        String dayEnd = arrayEnd[2];
        String monthEnd = arrayEnd[1];
        String yearEnd = arrayEnd[0];

        String finalResult = dayStart + "/" + monthStart + "/" + yearStart + " - " + dayEnd + "/" + monthEnd + "/" + yearEnd;

        magazine.date_range = finalResult;
    }

    /**
     * Same cache-or-remote choice as the list overload, applied to one magazine's pages; the
     * overload is selected by the listener type.
     */
    public static void request(int idMagazine, final RequestMagazinePagesListener listener, boolean preferredCache) {
        if (preferredCache) {
            requestFromCache(idMagazine, listener, true);
        } else {
            requestFromRemote(idMagazine, listener, true);
        }
    }

    /**
     * Pages are cached per magazine id, so the cache fallback only finds pages loaded earlier for
     * this same id.
     */
    private static void requestFromRemote(final int idMagazine, final RequestMagazinePagesListener listener,
            final boolean alternative) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_MAGAZINES_PAGES + idMagazine, new
                com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            // Pages sit under "magazine_page" in the first array element, and no
                            // date range is derived for them.
                            response = array.getJSONObject(0).get("magazine_page").toString();

                            ArrayList<MagazinePage> list = new Gson().fromJson(response, new
                                    TypeToken<ArrayList<MagazinePage>>(){}.getType());
                            // Same asynchronous write as for the list: a failed write sends onFail
                            // even though onSuccess is called right after the write is scheduled.
                            Reservoir.putAsync(MAGAZINE_PAGES_CACHE + idMagazine, list, new ReservoirPutCallback() {
                                @Override
                                public void onSuccess() {
                                    Log.i(TAG, "Cache success");
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    e.printStackTrace();
                                    String errorMessage = e.getMessage();
                                    if(errorMessage == null)
                                        errorMessage = "";
                                    listener.onFail(errorMessage);
                                }
                            });
                            listener.onSuccess(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (alternative)
                                requestFromCache(idMagazine, listener, false);
                            else
                                listener.onFail("");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = showError(error);
                if (alternative)
                    requestFromCache(idMagazine, listener, false);
                else
                    listener.onFail(errorMessage);
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Mirrors the list cache loader, keyed by id; a failure on the first attempt tries the network
     * once.
     */
    private static void requestFromCache(final int idMagazine,
            final RequestMagazinePagesListener listener, final boolean alternative) {
        Type listOfMagazinesType = new TypeToken<ArrayList<MagazinePage>>(){}.getType();
        Reservoir.getAsync(MAGAZINE_PAGES_CACHE + idMagazine, listOfMagazinesType, new
                ReservoirGetCallback<ArrayList<MagazinePage>>() {
            @Override
            public void onSuccess(ArrayList<MagazinePage> list) {
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(Exception e) {
                if (alternative)
                    requestFromRemote(idMagazine, listener, false);
                else {
                    listener.onFail("");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Related magazines use the same cache-or-remote order; this overload is chosen by passing a
     * RequestMagazineRelatedListener.
     */
    public static void request(int idMagazine, final RequestMagazineRelatedListener listener, boolean preferredCache) {
        if (preferredCache) {
            requestFromCache(idMagazine, listener, true);
        } else {
            requestFromRemote(idMagazine, listener, true);
        }
    }

    private static void requestFromRemote(final int idMagazine,
            final RequestMagazineRelatedListener listener,
            final boolean alternative) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL_MAGAZINES_RELATED + idMagazine, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<Magazine> list;
                try {
                    JSONArray array = new JSONArray(response);
                    // Related entries come from "related_magazines" and are not given a
                    // date_range.
                    response = array.getJSONObject(0).get("related_magazines").toString();
                    list = new Gson().fromJson(response, new TypeToken<ArrayList<Magazine>>(){}.getType());
                    // An empty list is reported with onEmpty. It is not cached and does not
                    // trigger the cache fallback, so an earlier cached list for this id stays
                    // stored but is not returned.
                    if (list.size() == 0) {
                        listener.onEmpty();
                    } else {
                        Reservoir.putAsync(MAGAZINE_RELATED_CACHE + idMagazine, list, new ReservoirPutCallback() {
                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "Cache success");
                            }

                            @Override
                            public void onFailure(Exception e) {
                                e.printStackTrace();
                                String errorMessage = e.getMessage();
                                if(errorMessage == null)
                                    errorMessage = "";
                                listener.onFail(errorMessage);
                            }
                        });
                        listener.onSuccess(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (alternative) {
                        requestFromCache(idMagazine, listener, false);
                    } else {
                        listener.onFail("");
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = showError(error);
                if (alternative)
                    requestFromCache(idMagazine, listener, false);
                else
                    listener.onFail(errorMessage);
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * A cache hit always goes to onSuccess. Only non-empty lists are ever written under this key,
     * so onEmpty never comes from this path.
     */
    private static void requestFromCache(final int idMagazine,
            final RequestMagazineRelatedListener listener, final boolean alternative) {
        Type listOfMagazinesType = new TypeToken<ArrayList<Magazine>>() {
        }.getType();
        Reservoir.getAsync(MAGAZINE_RELATED_CACHE + idMagazine, listOfMagazinesType, new ReservoirGetCallback<ArrayList<Magazine>>() {
            @Override
            public void onSuccess(ArrayList<Magazine> list) {
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(Exception e) {
                if (alternative)
                    requestFromRemote(idMagazine, listener, false);
                else {
                    listener.onFail("");
                    e.printStackTrace();
                }
            }
        });

    }

    public interface RequestMagazineRelatedListener {
        void onFail(String message);

        void onSuccess(ArrayList<Magazine> list);

        void onEmpty();
    }

    public interface RequestMagazinesListener {
        void onFail(String message);

        void onSuccess(ArrayList<Magazine> list);
    }

    public interface RequestSingleMagazineListener {
        void onFail(String message);

        void onSuccess(Magazine magazine);
    }

    public interface RequestMagazinePagesListener {
        void onFail(String message);

        void onSuccess(ArrayList<MagazinePage> list);
    }

    /**
     * Returns the "message" field of the error body when there is one. With no response or no body
     * it returns "Unknown error". When a body exists but is not JSON or lacks the key, trimMessage
     * returns null and that null is passed on. showMessage replaces null or empty text with the
     * unknown_error string.
     */
    private static String showError(VolleyError error) {

        NetworkResponse errorObj = error.networkResponse;
        String serverError;

        if (errorObj != null && errorObj.data != null) {
            serverError = new String(errorObj.data);
            serverError = trimMessage(serverError, "message");
            if (serverError != null) {
                Log.e(TAG, serverError);
                return serverError;
            }
        } else {
            serverError = "Unknown error";
        }
        return serverError;
    }

    /**
     * Any exception, such as invalid JSON or a missing key, produces null instead of propagating.
     */
    private static String trimMessage(String json, String key) {
        String trimmedString;
        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return trimmedString;
    }

    /**
     * Uses an action listener that only re-enables messages, so tapping the action just dismisses
     * the Snackbar.
     */
    public static void showMessage(final View rootView, String msg) {
        API.showMessage(rootView, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canDisplaySnackbar = true;
            }
        });
    }

    /**
     * Does nothing while canDisplaySnackbar is false. With a root view it shows an indefinite
     * Snackbar with a try-again action that runs the caller's listener and then resets the flag.
     * Without a root view it shows a long Toast, which never changes the flag.
     */
    public static void showMessage(final View rootView, String msg, final View.OnClickListener
            onClickListener) {
        if (msg == null || msg.isEmpty())
            msg = context.getString(R.string.unknown_error);
        if (canDisplaySnackbar) {
            if (rootView != null) {
                Snackbar snackbar = Snackbar.make(rootView, msg, Snackbar.LENGTH_INDEFINITE).setAction(R.string.try_again,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickListener.onClick(v);
                                canDisplaySnackbar = true;
                            }
                        }).setActionTextColor(Color.WHITE);
                // The flag follows the Snackbar view: it is cleared when the view attaches to the
                // window and set again 1000 ms after the view detaches, so a message that arrives
                // within that second is dropped.
                snackbar.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        canDisplaySnackbar = false;
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // new Handler() binds to the looper of the thread running this callback,
                        // which for view detach events is the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canDisplaySnackbar = true;
                            }
                        }, 1000);
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
