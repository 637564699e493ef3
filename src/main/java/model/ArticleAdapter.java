/*
 * Binds a list of Article objects to list rows. Each row is inflated from the layout id given at
 * construction and shows a title, a date and an image. The row is reused through a ViewHolder kept
 * in its tag. Every lookup reads the list passed to the constructor, so the row count and row
 * contents follow that list. Picasso loads the article's photo URL, or the placeholder drawable
 * when there is none.
 */
package model;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovex.accanitodiglio.benevento.it.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArticleAdapter extends ArrayAdapter<Article> {
    private Context context = null;
    /**
     * The same list object handed to the superclass; getView, getCount and getItemId all index it
     * by position.
     */
    private ArrayList<Article> articleArrayList = null;

    /**
     * Layout inflated for every new row; it holds -1 only before the constructor assigns it.
     */
    private int resourceId = -1;

    public ArticleAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<Article> articleArrayList) {
        super(context, resource, articleArrayList);
        this.articleArrayList = articleArrayList;
        this.context = context;
        this.resourceId = resource;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View row;
        ViewHolder holder;

        // recycling views;
        if(convertView == null) {
            // Reached only when there is no row to reuse. The row is inflated with attachToRoot
            // false because the list view attaches it itself, and the three child views are looked
            // up once and cached in the holder.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(resourceId,parent,false);
            holder = new ViewHolder();
            holder.title = row.findViewById(R.id.articleTitle);
            holder.date = row.findViewById(R.id.articleDate);
            holder.articleImage = row.findViewById(R.id.articleImage);

            row.setTag(holder);
        }
        else {
            // A recycled row must come from this adapter, since its tag is cast to ViewHolder
            // without a check.
            holder = (ViewHolder) convertView.getTag();
            row = convertView;

        }
        Article article = articleArrayList.get(position);

        // A null or empty title clears the TextView, which a recycled row may still fill with
        // another article's; the same holds for the date below.
        if (article.getTitle() != null && !article.getTitle().equalsIgnoreCase(""))
            holder.title.setText(article.getTitle());
        else
            holder.title.setText("");

        if (article.getDate() != null && !article.getDate().equalsIgnoreCase(""))
            holder.date.setText(article.getDate());
        else
            holder.date.setText("");

        // A recycled row's ImageView may still show, or still be loading, the previous article's
        // image. A new Picasso request into the same view replaces that one. The placeholder shows
        // while loading and the error drawable if loading fails.
        if (article.getPhoto() != null && !article.getPhoto().equalsIgnoreCase("")){
            Picasso.with(context)
                .load(article.getPhoto())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.ic_error)
                .fit()
                .centerCrop()
                .into(holder.articleImage);
        }
        else {
            // With no photo URL, the placeholder itself is loaded, so the row does not keep the
            // image of the article it showed before.
            Picasso.with(getContext())
                    .load(R.drawable.placeholder)
                    .fit()
                    .centerCrop()
                    .into(holder.articleImage);
        }

        return row;
    }

    @Override
    public int getCount() {
        return articleArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the article's hashCode widened to long, so articles with equal hashes get the
        // same id.
        return articleArrayList.get(position).hashCode();
    }

    /**
     * Holds the row's child views, so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class ViewHolder {
        private TextView title;
        private TextView date;
        private ImageView articleImage;
    }
}
