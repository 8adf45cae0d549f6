/*
 * Shows one news item from strings passed in the intent: title, HTML body, tag, publish date and
 * image file name. The body is rendered as HTML with tappable links, and the image is loaded from
 * the server by AsyncTaskLoadImage. Tapping the image opens ShowNewsDetailedImageFullscreen with
 * the same image name and title.
 */
package com.renmerix.viimsiapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config;

public class ShowNewsDetailed extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailed_news);

        TextView newsTitle = findViewById(R.id.newsTITLE);
        TextView newsText = findViewById(R.id.newsTEXT);
        TextView newsTag = findViewById(R.id.newsTAG);
        TextView newsPublishDate = findViewById(R.id.newsPUBLISHDATE);
        final ImageView newsImage = findViewById(R.id.newsIMAGE);

        Intent i = getIntent();

        // receive data from the launching activity
        final String ntitle = i.getStringExtra("newstitle");
        final String nhtml = i.getStringExtra("newstext");
        String ntag = i.getStringExtra("newstag");
        String nDate = i.getStringExtra("newspublishdate");
        final String nimage = i.getStringExtra("newsimagename");

        // put received data into views
        newsTitle.setText(ntitle);

        // LinkMovementMethod makes links inside the rendered HTML respond to taps.
        newsText.setClickable(true);
        newsText.setMovementMethod(LinkMovementMethod.getInstance());
        // The two-argument fromHtml exists only from API 24 (N).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            newsText.setText(Html.fromHtml(nhtml, Html.FROM_HTML_MODE_LEGACY));
        } else {
            newsText.setText(Html.fromHtml(nhtml));
        }

        newsTag.setText(ntag);
        // The tag arrives as hadateade and is shown with its diacritic in the alert colour. Any
        // other tag is shown exactly as sent.
        if (ntag.equals("hadateade")){
            newsTag.setText("hädateade");
            newsTag.setTextColor(
                    getResources().getColor(R.color.hadateadeTagColor));
        }
        newsPublishDate.setText(nDate);

        // An empty image name hides the view, so no image request is made and there is nothing
        // visible to tap.
        if (nimage.isEmpty()){
            newsImage.setVisibility(View.GONE);
        } else {
            // config.IP is joined directly with newsImages/ and the file name, with no separator
            // added in between.
            String linktoImages = config.IP + "newsImages/" + nimage;

            AsyncTaskLoadImage task = new AsyncTaskLoadImage(newsImage);
            task.execute(linktoImages);
        }


        newsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowNewsDetailed.this, ShowNewsDetailedImageFullscreen.class);
                intent.putExtra("newsimagenamefullscreen", nimage);
                intent.putExtra("newstitlefullscreen", ntitle);
                startActivity(intent);
                // A fade replaces the default activity transition. The fullscreen screen uses the
                // same fade when it closes.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }
}
