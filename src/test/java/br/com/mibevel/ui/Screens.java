package br.com.mibevel.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** What a user finds on the catalogue's screens: a text in a dialog or a list, a product card, the shelf in sight. */
final class Screens {

    private Screens() {
    }

    /** The shown view under the root whose text is the given one. */
    static View in(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        if (found.isEmpty()) {
            throw new AssertionError("no \"" + text + "\" in " + root);
        }
        return found.get(0);
    }

    static boolean shows(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        return !found.isEmpty();
    }

    private static void collect(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The window of the dialog shown last (an alert, a picker, the filters). */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The product card that shows the text, on the page in sight. */
    static View card(Activity activity, String text) {
        for (View view = in(shelf(activity), text); view != null; view = (View) view.getParent()) {
            if (view instanceof CardView) {
                return view;
            }
        }
        throw new AssertionError("\"" + text + "\" is on no card");
    }

    /** The product list of the page in sight (the pager keeps its neighbours laid out beside it). */
    static RecyclerView shelf(Activity activity) {
        List<RecyclerView> lists = new ArrayList<>();
        lists(activity.getWindow().getDecorView(), lists);
        for (RecyclerView list : lists) {
            if (list.isShown() && list.getGlobalVisibleRect(new Rect())) {
                return list;
            }
        }
        throw new AssertionError("no product list in sight on " + activity);
    }

    private static void lists(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** The product names of the shelf in sight, top to bottom, scrolling it to its end as a user does. */
    static List<String> scrollThrough(Host host, Activity activity) {
        RecyclerView list = shelf(activity);
        List<String> names = new ArrayList<>();
        for (int turn = 0; turn < 40; turn++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View name = list.getChildAt(i).findViewById(R.id.product_name);
                if (name != null && !names.contains(((TextView) name).getText().toString())) {
                    names.add(((TextView) name).getText().toString());
                }
            }
            if (!list.canScrollVertically(1) && turn > 0) {
                break;
            }
            list.scrollBy(0, list.getHeight() / 2);
            host.settle();
        }
        return names;
    }
}
