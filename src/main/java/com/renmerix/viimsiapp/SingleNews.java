/*
 * Holds one news item. The fields have no setters and are package-private, so only code in this
 * package can fill them, and the getters just return them.
 */
package com.renmerix.viimsiapp;

public class SingleNews {

    int id;
    String newstext, title, tag, publish_date, imageName, shortdesc;

    public int getNewsId(){return this.id;}

    public String getShortDesc(){return this.shortdesc;}

    public String getNewsTitle(){return this.title;}

    public String getNewsText(){return this.newstext;}

    public String getNewsTag(){return this.tag;}

    public String getNewsPublishDate(){return this.publish_date;}

    public String getNewsImageName(){return this.imageName; }
}
