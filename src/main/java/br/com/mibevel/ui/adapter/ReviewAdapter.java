/*
 * Fills a ListView with one row per Review, inflating review_list_row only when no recycled row is
 * given and refilling every field on each call. The list passed in is kept as it is, so entries
 * added through getReviews show after notifyDataSetChanged.
 */
package br.com.mibevel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.mibevel.framework.model.Review;
import br.com.mibevel.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's reviews: author, date as the server sends it, rating and text. A null list counts as
 * empty, so later pages can still be added through getReviews.
 */
public class ReviewAdapter extends BaseAdapter {

    private Context context;
    private List<Review> reviews;

    public ReviewAdapter(Context context, List<Review> reviews) {
        this.context = context;
        // Null becomes a new empty list, so getCount and getReviews never see null.
        this.reviews = reviews != null ? reviews : new ArrayList<Review>();
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows carry no stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous review's values; each field below is
        // overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.review_list_row, parent, false);
        }
        Review review = reviews.get(position);
        ((TextView) convertView.findViewById(R.id.review_name)).setText(review.getName());
        ((TextView) convertView.findViewById(R.id.review_date)).setText(review.getDate());
        // A review without an evaluation shows no stars.
        ((RatingBar) convertView.findViewById(R.id.review_rating))
                .setRating(review.getEvaluation() != null ? review.getEvaluation() : 0);
        ((TextView) convertView.findViewById(R.id.review_description)).setText(review.getDescription());
        return convertView;
    }

    public List<Review> getReviews() {
        // Returns the backing list itself; change it and call notifyDataSetChanged for the
        // ListView to redraw.
        return reviews;
    }
}
