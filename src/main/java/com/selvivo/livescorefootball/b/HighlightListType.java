/*
 * Captures ArrayList<MatchDetail> as a runtime generic Type that Gson can use, despite type
 * erasure.
 */
package com.selvivo.livescorefootball.b;

import com.google.gson.reflect.TypeToken;
import com.selvivo.livescorefootball.model.MatchDetail;

import java.util.ArrayList;

class HighlightListType extends TypeToken<ArrayList<MatchDetail>> {
}
