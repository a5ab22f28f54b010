/*
 * Shows a list of Magazine objects in a RecyclerView. Each row is inflated from the layout
 * resource passed in, its text is set to the issue, its image is loaded with Picasso, and taps are
 * reported to an ItemClickListener. View lookups happen once per holder; binding reads the row's
 * item again when it is clicked.
 */
package com.ixdelio.revistapolishop.classes;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelio.revistapolishop.R;
import com.ixdelio.revistapolishop.model.Magazine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.MagazineViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so changes to it need the usual
     * RecyclerView notify calls to refresh rows.
     */
    private final ArrayList<Magazine> list;
    private final ItemClickListener itemClickListener;
    private final int itemLayoutRes;

    public MagazineAdapter(ArrayList<Magazine> coverList, int itemLayoutRes, ItemClickListener itemClickListener) {
        this.list = coverList;
        this.itemClickListener = itemClickListener;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final MagazineViewHolder magazineViewHolder, int i) {

        final Magazine magazine = list.get(i);

        magazineViewHolder.tvCover.setText(magazine.issue);

        // page_url is used whenever it is non-null, even if it is empty; otherwise cover_page is
        // used.
        String imageUrl = (magazine.page_url == null) ? magazine.cover_page : magazine.page_url;

        // fit() defers loading until the ImageView has been measured; nophoto is shown while
        // loading and when loading fails.
        Picasso.with(CurrentApplication.getAppContext())
                .load(imageUrl)
                .placeholder(R.mipmap.nophoto)
                .error(R.mipmap.nophoto)
                .fit()
                .centerInside()
                .into(magazineViewHolder.ivCover);

        magazineViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using i, because the holder may
                // have been rebound or moved since. NO_POSITION means the item was removed or
                // layout is pending, so the tap is ignored.
                int position = magazineViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Magazine item = list.get(position);
                itemClickListener.onClick(item);
            }
        });
    }

    @Override
    public MagazineViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches rows itself; the parent is still
        // passed so the row's XML layout params apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutRes, viewGroup, false);

        return new MagazineViewHolder(view);
    }

    public static class MagazineViewHolder extends RecyclerView.ViewHolder {

        final TextView tvCover;
        final ImageView ivCover;

        /**
         * The row layout has to contain tv_cover and iv_cover, or else these fields are null and
         * binding fails.
         */
        public MagazineViewHolder(View v) {
            super(v);
            tvCover = (TextView) v.findViewById(R.id.tv_cover);
            ivCover = (ImageView) v.findViewById(R.id.iv_cover);
        }
    }

    public interface ItemClickListener {
        void onClick(Magazine magazine);
    }
}
