/*
 * Binds each news item to a row that shows its title, tag and date plus either an image or a text
 * excerpt, and reports row and image taps to a listener. It keeps the caller's list object rather
 * than a copy, so when the owner changes that list and calls notifyDataSetChanged the rows follow
 * it. The raw tag value chooses the tag's text color, and markup in text fields is stripped with
 * Jsoup before display.
 */
package com.renmerix.viimsiapp;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.jsoup.Jsoup;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {
    private Context context;
    private List<SingleNews> newsList;
    private List<SingleNews> newsListFiltered;
    private NewsAdapterListener listener;

    /**
     * Looks up the row's views once per inflated layout; the click listeners read the adapter
     * position when tapped, so a recycled holder reports the item it currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, type, text, date;
        public ImageView image;

        public MyViewHolder(final View view) {

            super(view);
            title = view.findViewById(R.id.newsTitle);
            text = view.findViewById(R.id.newsText);
            type = view.findViewById(R.id.newsType);
            date = view.findViewById(R.id.newsDate);
            image = view.findViewById(R.id.newsImage);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A row tapped after a refill and before the next layout pass has no position
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // send selected news in callback
                    listener.onNewsSelected(newsListFiltered.get(getAdapterPosition()));
                    Log.d("RecyclerView", "onClick：" + newsListFiltered.get(getAdapterPosition()));
                }
            });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onImageSelected(newsListFiltered.get(getAdapterPosition()));
                }
            });
        }
    }




    /**
     * Both list fields point to the same list object, so counting and binding read the caller's
     * list directly.
     */
    public NewsAdapter(Context context,List<SingleNews> newsList, NewsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.newsList = newsList;
        this.newsListFiltered = newsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final SingleNews singleNews = newsListFiltered.get(position);

        holder.title.setText(html2text(singleNews.getNewsTitle()));
        holder.type.setText(html2text(singleNews.getNewsTag()));
        holder.date.setText(html2text(singleNews.getNewsPublishDate()));

        //Color type
        if (singleNews.getNewsTag().equals("uudis")) {
            holder.type.setTextColor(ContextCompat.getColor(context, R.color.uudisTagColor));
        } else if (singleNews.getNewsTag().equals("teade")) {
            holder.type.setTextColor(ContextCompat.getColor(context,R.color.teadeTagColor));
        } else if (singleNews.getNewsTag().equals("planeering")) {
            holder.type.setTextColor(ContextCompat.getColor(context,R.color.planeeringTagColor));
        } else if (singleNews.getNewsTag().equals("ehitusluba")) {
            holder.type.setTextColor(ContextCompat.getColor(context,R.color.ehituslubaTagColor));
        } else if (singleNews.getNewsTag().equals("kultuur")) {
            holder.type.setTextColor(ContextCompat.getColor(context,R.color.kultuurTagColor));
        } else if (singleNews.getNewsTag().equals("hadateade")) {
            holder.type.setText("hädateade");
            holder.type.setTextColor(ContextCompat.getColor(context,R.color.hadateadeTagColor));
        } else {
            holder.type.setTextColor(ContextCompat.getColor(context,R.color.mainBGColor));
        }

        // Both views get their visibility set on every bind because holders are reused, so a row
        // never keeps the previous item's image or text. Without an image, the short description
        // is shown, or the full text when the short description is the empty string.
        if(singleNews.getNewsImageName().isEmpty())
        {
            holder.image.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            //no image
            if(singleNews.getShortDesc().equals("")) {
                holder.text.setText(html2text(singleNews.getNewsText()));
            }else{
                holder.text.setText(html2text(singleNews.getShortDesc()));
            }
        } else {
            holder.text.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // The image name is appended to the server's image URL, and Picasso loads it into the view
            // asynchronously.
            String imageUrl = config.IP + "newsImages/" + singleNews.getNewsImageName();
            Picasso.get().load(imageUrl).into(holder.image);
        }
    }

    //parse news content...
    public String html2text(String html) {
        // Jsoup returns only the text content of the markup; any exception while parsing gives an
        // empty string, so binding goes on with a blank field.
        try {
            return Jsoup.parse(html).text();
        } catch (Exception e){
           return "";
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the shared list, so it reflects the owner's changes once
        // notifyDataSetChanged is called.
        return newsListFiltered.size();
    }

    /**
     * Implemented by the hosting screen; one callback for a row tap and one for a tap on the row's
     * image.
     */
    public interface NewsAdapterListener {
        void onNewsSelected(SingleNews news);
        void onImageSelected(SingleNews news);
    }
}
