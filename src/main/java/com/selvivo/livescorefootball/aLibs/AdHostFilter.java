package com.selvivo.livescorefootball.aLibs;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells ad and tracker hosts apart, so that the video pages' requests to them get an empty
 * answer.
 */
public class AdHostFilter {
    /**
     * Entries must be lowercase, since isAdHost lowercases the host before the lookup.
     */
    private static final Set<String> AD_HOSTS = new HashSet<>(Arrays.asList(
            "doubleclick.net", "googlesyndication.com", "googleadservices.com", "adservice.google.com",
            "google-analytics.com", "adnxs.com", "popads.net", "popcash.net", "propellerads.com",
            "exoclick.com", "taboola.com", "outbrain.com", "adsterra.com", "juicyads.com"));

    /**
     * True when the URL's host is a listed host or a subdomain of one.
     */
    public static boolean isAdHost(String url) {
        // A null URL, or one with no host such as a data: URL, is never an ad host.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        // Drops one leading label per turn: "a.ads.doubleclick.net" tries "ads.doubleclick.net",
        // then "doubleclick.net", which matches. A parent of a listed host, like "google.com",
        // never matches.
        while (true) {
            if (AD_HOSTS.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot < 0) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }

    /**
     * Zero bytes, so a blocked request ends at once with nothing to render.
     */
    public static WebResourceResponse createEmptyResponse() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
