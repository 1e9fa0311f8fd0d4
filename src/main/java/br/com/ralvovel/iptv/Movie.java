/*
 * Serializable record for one playlist entry; M3uParser fills it through its package-private
 * fields.
 */
package br.com.ralvovel.iptv;

import java.io.Serializable;

public final class Movie implements Serializable {
    long id;
    /**
     * M3uParser takes channelId from tvg-id, generates one for some entries, and always sets id to
     * 0.
     */
    long channelId;
    String title;
    String titleBase;
    String subTitle;
    String cardImageUrl;
    String category;
    String type;
    String parentCode;
    String backgroundImage;
    String description;
    String streamUrl;

    /**
     * The string lists every field except streamUrl.
     */
    @Override
    public String toString() {
        return "Movie{" +
                "id=" + id +
                ", channelId=" + channelId +
                ", title='" + title + '\'' +
                ", titleBase='" + titleBase + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", cardImageUrl='" + cardImageUrl + '\'' +
                ", category='" + category + '\'' +
                ", type='" + type + '\'' +
                ", parentCode='" + parentCode + '\'' +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
