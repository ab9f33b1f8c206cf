package com.selvivo.livescorefootball.model;

import java.io.Serializable;

/**
 * A video as get-videos lists it; link is a URL or an <iframe> embed snippet.
 */
public class VideoItem implements Serializable {
    public String name;
    public String thumbnail;
    /**
     * Leading spaces are allowed, since the player trims before checking for <iframe>.
     */
    public String link;
}
