/*
 * Captures ArrayList<VideoItem> as a runtime generic Type for Gson.
 */
package com.selvivo.livescorefootball.b;

import com.google.gson.reflect.TypeToken;
import com.selvivo.livescorefootball.model.VideoItem;

import java.util.ArrayList;

class VideoListType extends TypeToken<ArrayList<VideoItem>> {
}
