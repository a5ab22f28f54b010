/*
 * Builds one ImageView per ViewPager page from a list of Image entries, loading each URL with
 * Picasso after filling in size placeholders. The pager creates and destroys pages on demand, and
 * the view itself is the key returned to it. When openVideo is true, a page whose URL contains
 * "youtube" and whose ImageTag is set opens the YouTube watch page for that tag when tapped.
 */
package br.com.mibevel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.mibevel.framework.model.Image;
import br.com.mibevel.ui.R;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The product's image slider, one page per Image. A video thumbnail (a youtube URL whose ImageTag
 * is the video id, as ProductActivity puts it first) opens the video when tapped, if openVideo is
 * set.
 */
public class ProductViewPagerAdapter extends PagerAdapter {

    private List<Image> images;
    private Context context;
    private boolean openVideo;

    public ProductViewPagerAdapter(List<Image> images, Context context, boolean openVideo) {
        this.images = images;
        this.context = context;
        this.openVideo = openVideo;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of a failure.
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Image image = images.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String imageUrl = image.ImageUrl;
        // Same size placeholders as the cart's thumbnails, at a size for the whole page.
        if (imageUrl != null && imageUrl.contains("#width")) {
            // For example "…/1-#width#-#height#/a.jpg" becomes "…/1-500px-500px/a.jpg".
            imageUrl = imageUrl.replace("#width#", "500px").replace("#height#", "500px");
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.drawable.product_not_found);
        } else {
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.loading_image)
                    .error(R.drawable.product_not_found).into(imageView);
            // Only a page with a URL can get the listener, so an empty URL never becomes a link.
            if (openVideo && !TextUtils.isEmpty(image.ImageTag) && imageUrl.contains("youtube")) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.youtube.com/watch?v=" + image.ImageTag)));
                    }
                });
            }
        }
        // The pager does not add the view itself; it must be in the container before it is
        // returned.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added, which is the object handed back here.
        container.removeView((View) object);
    }
}
